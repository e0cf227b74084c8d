/*
 * Turns a Boolean emission into view calls for PasswordPresenter: true calls onDismiss, while
 * false or any error shows the something_went_wrong text. Progress is hidden in every path before
 * the result is handled.
 */
package app.changepassword;

import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

public class BooleanResultObserver extends BaseObserver {

    private final PasswordPresenter presenter;

    public BooleanResultObserver(PasswordPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onNext(Object response) {
        // The emission must be a Boolean; a null value fails at unboxing in the if below.
        Boolean r = (Boolean) response;
        presenter.view.hideProgress();

        if (r) {
            presenter.view.onDismiss();
        } else {
            presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
        }

    }

}
