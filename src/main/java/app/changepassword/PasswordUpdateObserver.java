/*
 * Applies a password-update reply for PasswordPresenter. A 2xx Response whose body's message code
 * reports success stores the new password through setInputUserPassword, clears the saved user
 * password, unsets logged-in and calls onCancel. Every other outcome shows a message, and progress
 * is hidden first in each callback.
 */
package app.changepassword;

import app.auth.model.ResponseSimple;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

import retrofit2.Response;

public class PasswordUpdateObserver extends BaseObserver {

    final private PasswordPresenter presenter;
    final private String password;


    public PasswordUpdateObserver(PasswordPresenter presenter, BasePresenter basePresenter, String password) {
        super(basePresenter);
        this.presenter = presenter;
        this.password = password;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showToast2(presenter.context.getResources().getString(R.string.server_encountered_error));

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        Response<ResponseSimple> r = (Response<ResponseSimple>) response;
        presenter.view.hideProgress();
        // A null Response or non-2xx status goes straight to the server_encountered_error text.
        if (r != null && r.isSuccessful()) {
            ResponseSimple body = r.body();
            if (body == null) {
                presenter.view.showToast2(presenter.context.getString(R.string.server_returned_empty_response));
            } else {
                ResponseSimple.SimpleMessage messageCode = body.getMessageCode();
                // Success is read from the message code, not the body, and on failure the message
                // code's own message becomes the toast.
                if (!messageCode.isSuccess()) {
                    presenter.view.showToast2(messageCode.getMessage());
                } else {

                    presenter.cacheStore.setInputUserPassword(password);
                    presenter.cacheStore.setUserPassword("");
                    presenter.cacheStore.setLoggedIn(false);

                    presenter.view.onCancel();
                }
            }

        } else {
            presenter.view.showToast2(presenter.context.getResources().getString(R.string.server_encountered_error));

        }
    }


}
