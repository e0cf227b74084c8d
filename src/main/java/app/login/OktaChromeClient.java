/*
 * Treats a JavaScript alert from the login page as the sign-in result. The alert text is parsed as
 * JSON, the refresh token is stored, and the access token is passed to the presenter's login with
 * LoginMethod.OKTA and the saved email. A message that is not valid JSON ends with progress hidden
 * and an error toast instead.
 */
package app.login;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.Logger;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.ui.login.LoginOktaActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OktaChromeClient extends WebChromeClient
{
    public final LoginOktaActivity activity;

    public OktaChromeClient(LoginOktaActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
         LoginOktaActivity activity = this.activity;
        // Web data is cleared before parsing, so this happens on both success and failure.
        activity.clearWebData();
        Logger.debug("LogTag", "Okta login response received");
          try {
            JSONObject jSONObject = new JSONObject(message);
             // optString returns an empty string for a missing key, so an absent token does not
             // throw and an empty value is passed on.
             String optString = jSONObject.optString("accessToken");
            String tokenString = jSONObject.optString("refreshToken");

            Logger.d("LoginOktaActivity", "refereshToken received");

            activity.presenter.dataManager.setRefreshToken(tokenString);

            // Pass the accessToken
            activity.presenter.login(activity.userPrefs.getUserEmailAddress(), null, LoginMethod.OKTA, optString);
        } catch (JSONException e) {
              activity.hideProgress();
             activity.showToast2(activity.getString(R.string.something_went_wrong));
            e.printStackTrace();
        }
        // Confirming and returning true marks the alert as handled, so the WebView shows no dialog
        // of its own.
        result.confirm();
        return true;
    }
}
