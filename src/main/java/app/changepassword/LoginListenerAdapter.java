/*
 * Forwards domain-check outcomes to the presenter's view: a failure hides progress and then calls
 * onShowProgress, and a success only calls onShowProgress; neither the message nor the response is
 * used.
 */
package app.changepassword;

import app.domain.check.DomainProcessedResponse;
import app.domain.check.PlaceholderFiller;

public class LoginListenerAdapter implements PlaceholderFiller.DomainCheckListener {

    public final LoginPresenter presenter;

    public LoginListenerAdapter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String message) {
        presenter.view.hideProgress();
        presenter.view.onShowProgress();
    }

    @Override
    public void onSuccess(DomainProcessedResponse response) {
        presenter.view.onShowProgress();
    }
}
