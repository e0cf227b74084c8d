/*
 * After a LinkedIn login succeeds, reads the session's access token and builds a Bearer header
 * from it. It then asks the account to fetch the member's profile fields, which
 * LinkedInProfileSubscriber shows. A failed login is only logged.
 */
package app.profile.update

import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import com.linkedin.platform.AccessToken
import com.linkedin.platform.LISessionManager
import com.linkedin.platform.errors.LIAuthError
import com.linkedin.platform.listeners.AuthListener
import app.util.Logger

class LinkedInLoginListener(val activity: UpdateMyProfileActivity) : AuthListener {
    override fun onAuthSuccess() {
        Logger.debug(UpdateMyProfileActivity::class.java.simpleName, "Login successfully")
        // Get token
        val sessionManager = LISessionManager.getInstance(activity.context)
        val session = sessionManager.session
        // With no token in memory, the session falls back to the token the LinkedIn SDK saved in
        // its preferences.
        // If no token was restored, this non-null declaration throws.
        val accessToken: AccessToken = session.accessToken
        // The fetch gets the whole header text, so a token value abc becomes "Bearer abc".
        val bearerToken = "Bearer ${accessToken.value}"
        val presenter = activity.presenter
        // The presenter's account must be set beforehand. The field selector asks for names,
        // email, phone numbers, the public profile URL and picture URLs, including the original
        // size.
        val getLinkedInProfileObservable = presenter.account!!.doFetchLinkedInData(
            "https://api.linkedin.com/v1/people/~" +
                    ":(first-name,last-name,email-address,formatted-name," +
                    "phone-numbers,public-profile-url,picture-url,picture-urls::(original))",
            bearerToken)
        presenter.subscribeAsync(getLinkedInProfileObservable, LinkedInProfileSubscriber(presenter, presenter))
    }

    override fun onAuthError(error: LIAuthError) {
        Logger.error(UpdateMyProfileActivity::class.java.simpleName, "Login failed")
        Logger.error(UpdateMyProfileActivity::class.java.simpleName, "$error")
    }
}
