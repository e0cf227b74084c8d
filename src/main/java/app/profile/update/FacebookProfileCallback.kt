/*
 * Reads the Facebook id from a Graph API reply and, when it is non-empty, hands it to the profile
 * activity.
 */
package app.profile.update

import android.text.TextUtils
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException
import org.json.JSONObject

class FacebookProfileCallback(val activity: UpdateMyProfileActivity): GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
        try {
            // A null reply skips everything, and getString throws JSONException when the id key is
            // missing, which the catch below prints.
            if (jsonObject?.getString("id") != null) {
                val fId: String = jsonObject.getString("id")
                if(!TextUtils.isEmpty(fId)) {
                    activity.updateFacebookState(fId)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
