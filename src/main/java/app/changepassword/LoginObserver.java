/*
 * Receives the final Boolean of a login chain built by LoginPresenter.login. True records the
 * login time, passes the presenter's data manager to ApplicationLoader and reports success to the
 * view. False or an error hides progress and shows the generic error through showLoginError, which
 * also refreshes the view for SAML logins.
 */
package app.changepassword;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.LoginMethod;

import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

public class LoginObserver extends BaseObserver {
    /**
     * Kept so both failure paths can apply the SAML-specific refresh in showLoginError.
     */
    public final LoginMethod loginMethod;
    public final LoginPresenter presenter;

    public LoginObserver(LoginPresenter loginPresenter, BasePresenter basePresenter, LoginMethod method) {
        super(basePresenter);
        presenter = loginPresenter;
        loginMethod = method;
    }

    @Override
    public void onError(Throwable th) {
        Logger.logError(th);
        presenter.view.hideProgress();
        LoginPresenter loginPresenter = presenter;
        LoginPresenter.showLoginError(loginPresenter, loginPresenter.context.getString(R.string.something_went_wrong), loginMethod);
    }

    @Override
    public void onNext(Object obj) {
        boolean isLoginSuccess = (Boolean) obj;
        if (isLoginSuccess) {
            presenter.dataManager.setLoginAtTimestamp(System.currentTimeMillis());
            // The timestamp is stored before the data manager goes to ApplicationLoader, so the
            // shared instance already carries it.
            ApplicationLoader.setDataManager(presenter.dataManager);
            presenter.view.hideProgress();
            presenter.view.onLoginSuccess(presenter.dataManager.isAllContactFetched());
        } else {
            presenter.view.hideProgress();
            LoginPresenter loginPresenter = presenter;
            LoginPresenter.showLoginError(loginPresenter, loginPresenter.context.getString(R.string.something_went_wrong), loginMethod);
        }
    }
}
