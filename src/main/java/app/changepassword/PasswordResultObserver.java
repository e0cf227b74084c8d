/*
 * Handles a password reply for PasswordPresenter by passing status parsing to
 * HttpErrorMessages.parseResponse. A false first element shows the second element as the message.
 * True clears the stored password, marks the user logged out and calls onCancel. Errors show the
 * server_encountered_error text.
 */
package app.changepassword;

import app.chat.notify.HttpErrorMessages;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

import kotlin.Triple;

import retrofit2.Response;

public class PasswordResultObserver extends BaseObserver {

    private final PasswordPresenter presenter;

    public PasswordResultObserver(PasswordPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showToast2(presenter.context.getResources().getString(R.string.server_encountered_error));
    }

    @Override
    public void onNext(Object response) {
        Response r = (Response) response;
        presenter.view.hideProgress();

        Triple<Boolean, String, ?> triple = HttpErrorMessages.INSTANCE.parseResponse(presenter.context, r, false);

        if (!triple.getFirst()) {
            presenter.view.showToast2(triple.getSecond());
        } else {

            // The stored password is cleared and logged-in unset before onCancel is called.
            presenter.cacheStore.setUserPassword("");
            presenter.cacheStore.setLoggedIn(false);
            presenter.view.onCancel();
        }
    }
}
