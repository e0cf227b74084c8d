/*
 * Handles the Keycloak token response started by checkDomain and hands off to
 * LoginPresenter.login. A successful response with both access and refresh tokens marks the
 * session as Keycloak-based, stores the refresh token and logs in with the access token. An
 * invalid_grant error falls back to a default login with the same credentials. Every other outcome
 * hides progress and shows a toast.
 */
package app.changepassword;

import android.text.TextUtils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.LoginMethod;

import app.auth.model.KeycloakToken;
import app.util.AppUtils;
import app.util.Logger;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import retrofit2.Response;

public final class KeyCloakTokenConsumer implements Consumer {

    public final LoginPresenter presenter;
    /**
     * Both strings are forwarded to login as its username and password arguments; checkDomain
     * passes the typed username and plain password here.
     */
    public final String jid;
    public final String name;

    public KeyCloakTokenConsumer(LoginPresenter loginPresenter,
                                 String s,
                                 String s2) {
        presenter = loginPresenter;
        jid = s;
        name = s2;
    }

    @Override
    public final void accept(Object o) {

        Response<KeycloakToken> keycloakTokenLoginResponse = (Response<KeycloakToken>) o;
        // Generic message shared by every fallback branch below.
        String msg = presenter.context.getString(R.string.something_went_wrong);
        if (keycloakTokenLoginResponse.isSuccessful()) {

            KeycloakToken keyCloak = keycloakTokenLoginResponse.body();
            // Both tokens must be non-blank; a 2xx response with no body or with either token
            // blank counts as a failure.
            if (keyCloak != null
                    && AppUtils.isNotBlank(keyCloak.getAccessToken())
                    && AppUtils.isNotBlank(keyCloak.getRefreshToken())) {

                presenter.dataManager.setLoggedInViaKeycloak(true);
                presenter.dataManager.setRefreshToken(keyCloak.getRefreshToken());
                presenter.login(jid, name, LoginMethod.KEY_CLOCK, keyCloak.getAccessToken());

            } else {
                presenter.view.hideProgress();
                presenter.view.showToast2(msg);
            }
        } else {

            ResponseBody errorBody = keycloakTokenLoginResponse.errorBody();
            if (errorBody != null) {
                try {
                    String errorJson = errorBody.string();
                    JSONObject obj = new JSONObject(errorJson);
                    Logger.logWarning(LoginPresenter.TAG, errorJson + "  -- " + obj.getString("error"));
                    // This branch logs in with the DEFAULT method and an empty token, so the app's
                    // own credential check decides the outcome.
                    if (obj.getString("error").equals("invalid_grant")) {
                        /*Username or password incorrect here*/
                        presenter.login(jid, name, LoginMethod.DEFAULT, "");
                    } else {
                        // JSONObject.getString throws when a key is missing, so a body without
                        // error or error_description ends in the catch block with the generic
                        // message.
                        String description = obj.getString("error_description");
                        presenter.view.hideProgress();
                        if (!TextUtils.isEmpty(description)) {
                            presenter.view.showToast2(description);
                        } else {
                            presenter.view.showToast2(msg);
                        }
                    }
                } catch (Exception ex) {
                    presenter.view.hideProgress();
                    presenter.view.showToast2(msg);
                    ex.printStackTrace();
                }
            } else {
                presenter.view.hideProgress();
                presenter.view.showToast2(msg);
            }
        }
    }
}
