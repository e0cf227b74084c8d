/*
 * Consumer that receives a Throwable for LoginPresenter: logs its message under
 * LoginPresenter.TAG, shows the something_went_wrong text and then hides progress.
 */
package app.changepassword;

import app.util.Logger;

import io.reactivex.functions.Consumer;

import com.norsalor.altmessenger.R;

public final class ErrorConsumer implements Consumer {
    private final LoginPresenter presenter;

    public ErrorConsumer(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object value) {
        Throwable t = (Throwable) value;
        Logger.logError(LoginPresenter.TAG, t.getMessage());
        presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
        presenter.view.hideProgress();
    }
}
