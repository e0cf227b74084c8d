/*
 * Handles the outcome of a Facebook login. On success it asks the Graph API for the user's id,
 * name and link, and the reply goes to the profile callback. On an authorization error with a
 * token still present it logs out, and a cancel is ignored.
 */
package app.profile.update

import android.os.Bundle
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import com.facebook.AccessToken
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

class FacebookLoginCallback(val activity: UpdateMyProfileActivity) : FacebookCallback<LoginResult> {
    override fun onError(error: FacebookException?) {
        if (error is FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                // Log out so the next login starts from a clean state
                val loginManager = activity.fbLoginManager
                loginManager.logOut()
            }
        }
    }

    override fun onSuccess(loginResult: LoginResult?) {
        // A null result throws here; the request runs asynchronously and reports to
        // FacebookProfileCallback.
        val accessToken = loginResult!!.accessToken
        val request = GraphRequest.newMeRequest(accessToken, FacebookProfileCallback(activity))
        val parameters = Bundle()
        parameters.putString("fields", "id,name,link")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onCancel() {}
}
