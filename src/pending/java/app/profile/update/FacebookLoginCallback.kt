package app.profile.update

import android.content.SharedPreferences
import android.os.Bundle
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookException

class FacebookLoginCallback(val activity: UpdateMyProfileActivity) : e.i.f<e.i.y.s> {
    /**
     * Only an authorization failure while a current token exists leads to the logout below. All
     * other errors are ignored.
     */
    override fun b(error: FacebookException?) {
        if (error is FacebookAuthorizationException) {
            if (e.i.a.b() != null) {
                // Log out so the next login starts from a clean state
                val loginManager = activity.fbLoginManager
                e.i.a.d(null)
                e.i.o.b(null)
                val editor: SharedPreferences.Editor = loginManager.c.edit()
                // apply writes asynchronously, so the flag may not be on disk yet when this
                // returns.
                editor.putBoolean("express_login_allowed", false)
                editor.apply()
            }
        }
    }

    /**
     * A null result throws here. Only id, name and link are requested, and the profile callback
     * needs only the id.
     */
    override fun onSuccess(loginResult: e.i.y.s?) {
        val accessToken = loginResult!!.a
        val request = e.i.j(accessToken, "me", null, null, e.i.i(FacebookProfileCallback(activity)))
        val parameters = Bundle()
        parameters.putString("fields", "id,name,link")
        request.f = parameters
        request.e()
    }

    override fun a() {}
}
