/*
 * Checks the Response, then its body, then the body's message code, and shows the first problem
 * found; onError shows server_encountered_error. The email passed at construction is the only
 * value forwarded, and AuthPresenter supplies both the view and the context for strings.
 */
package app.changepassword;

import app.auth.model.ResponseEnvelope;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

import retrofit2.Response;

/**
 * Handles the response sent for email. openChangePassword(email) is called only when the body's message
 * code reports success.
 */
public class ResultObserver extends BaseObserver {
    private final AuthPresenter authPresenter;
    private final String email;

    public ResultObserver(AuthPresenter authPresenter, BasePresenter basePresenter, String email) {
        super(basePresenter);
        this.authPresenter = authPresenter;
        this.email = email;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        Response<ResponseEnvelope> r = (Response<ResponseEnvelope>) response;
        authPresenter.view.hideProgress();
        if (r != null && r.isSuccessful()) {
            ResponseEnvelope body = r.body();

            // A 2xx status with no body gets server_returned_empty_response, a different text from
            // the server-error text used for a bad status.
            if (body == null) {
                authPresenter.view.showToast2(authPresenter.context.getString(R.string.server_returned_empty_response));

            } else {
                ResponseEnvelope.ErrorMessage messageCode = body.getMessageCode();

                // A missing message code counts as failure; the generic text is then shown because
                // there is no server message to use.
                if (messageCode == null || !messageCode.isSuccess()) {
                    authPresenter.view.showToast2(messageCode != null ? messageCode.getMessage()
                            : authPresenter.context.getResources().getString(R.string.server_encountered_error));
                } else {

                    authPresenter.view.openChangePassword(email);
                }
            }
        } else {
            authPresenter.view.showToast2(authPresenter.context.getResources().getString(R.string.server_encountered_error));

        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        authPresenter.view.showToast2(authPresenter.context.getResources().getString(R.string.server_encountered_error));
        // Unlike onNext, the toast here comes before hideProgress.
        authPresenter.view.hideProgress();

    }
}
