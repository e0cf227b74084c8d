package app.profile.update

import android.util.Log
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import com.linkedin.platform.AccessToken
import app.util.Logger
import org.json.JSONException
import org.json.JSONObject

class LinkedInLoginListener(val activity: UpdateMyProfileActivity) : e.m.a.d.a {
    /**
     * Makes sure the session holds a token, then fetches the profile with it.
     */
    override fun a() {
        Logger.debug(UpdateMyProfileActivity::class.java.simpleName, "Login successfully")
        // Get token
        val sessionManager = e.m.a.a.a(activity.context)
        val session = sessionManager.b
        // With no token in memory, fall back to the token the LinkedIn SDK saved in its
        // preferences.
        if (session.a == null) {
            // Restore the access token stored in the LinkedIn preferences
            val storedToken: String? = e.m.a.a.e.a.getSharedPreferences("li_shared_pref_store", 0)
                .getString("li_sdk_access_token", null)
            var restoredToken: AccessToken? = null
            if (storedToken != null) {
                synchronized(AccessToken::class.java) {
                    // An empty or malformed stored token leaves restoredToken null.
                    if ("" != storedToken) {
                        try {
                            restoredToken = AccessToken(JSONObject(storedToken))
                        } catch (ex: JSONException) {
                            Log.d(AccessToken.q, ex.message)
                        }
                    }
                }
            }
            session.a = restoredToken
        }
        // If no token was restored, this non-null declaration throws.
        val accessToken: AccessToken = session.a
        // Sent as a bearer authorization value, for example "Bearer abc123".
        val bearerToken = "Bearer ${accessToken.o}"
        val presenter = activity.presenter
        val getLinkedInProfileObservable = presenter.account!!.doFetchLinkedInData(
            "https://api.linkedin.com/v1/people/~" +
                    ":(first-name,last-name,email-address,formatted-name," +
                    "phone-numbers,public-profile-url,picture-url,picture-urls::(original))",
            bearerToken)
        presenter.subscribeAsync(getLinkedInProfileObservable, LinkedInProfileSubscriber(presenter, presenter))
    }

    /**
     * Failure is only logged, and the view is not told.
     */
    override fun b(error: e.m.a.b.a) {
        Logger.error(UpdateMyProfileActivity::class.java.simpleName, "Login failed")
        Logger.error(UpdateMyProfileActivity::class.java.simpleName, "$error")
    }
}
