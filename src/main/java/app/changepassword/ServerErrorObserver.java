/*
 * Shows the outcome of an AuthPresenter request as a toast and hides progress; it never navigates.
 * The server's message is used only from a 2xx reply whose body carries one. A bad status gets the
 * fixed "Server Error" text, and onError only logs and hides progress, showing nothing.
 */
package app.changepassword;

import app.auth.model.ResponseStatus;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

import retrofit2.Response;

public class ServerErrorObserver extends BaseObserver {
    private final AuthPresenter authPresenter;

    public ServerErrorObserver(AuthPresenter authPresenter, BasePresenter basePresenter) {
        super(basePresenter);

        this.authPresenter = authPresenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        Response<ResponseStatus> r = (Response<ResponseStatus>) response;
        // A null Response or a status outside 200 to 299 falls through to the fixed text at the
        // end.
        if (r != null && r.isSuccessful()) {
            ResponseStatus body = r.body();

            // Each branch shows its toast before hideProgress.
            if (body == null) {
                authPresenter.view.showToast2(authPresenter.context.getResources().getString(R.string.server_encountered_error));
                authPresenter.view.hideProgress();

            } else {
                // The server's message is shown only when both the message code and its message are non-null.
                if (body.getMessageCode() != null && body.getMessageCode().getMessage() != null) {
                    authPresenter.view.showToast2(body.getMessageCode().getMessage());
                    authPresenter.view.hideProgress();
                } else {
                    authPresenter.view.showToast2(authPresenter.context.getResources().getString(R.string.server_encountered_error));
                    authPresenter.view.hideProgress();
                }
            }
        } else {
            authPresenter.view.showToast2("Server Error");
            authPresenter.view.hideProgress();

        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        authPresenter.view.hideProgress();
    }
}
