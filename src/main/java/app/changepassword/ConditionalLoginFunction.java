/*
 * Gates the rest of login after a user switch: a true value from the upstream step continues into
 * completeLogin with the held response and method, while false emits a single false.
 */
package app.changepassword;

import app.auth.model.LoginResponse;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.norsalor.altmessenger.enums.LoginMethod;

public final class ConditionalLoginFunction implements Function {
    public final LoginMethod loginMethod;
    public final LoginResponse loginResult;
    public final LoginPresenter presenter;

    public ConditionalLoginFunction(LoginPresenter loginPresenter, LoginResponse loginResponse, LoginMethod loginMethod2) {
        presenter = loginPresenter;
        loginResult = loginResponse;
        loginMethod = loginMethod2;
    }

    @Override public final Object apply(Object obj) {
        Boolean canUserLogin = (Boolean) obj;
        // A false result reaches LoginObserver, which treats it like a failed login: it hides
        // progress and shows the generic error.
        return canUserLogin ? presenter.completeLogin(loginResult, loginMethod) : Observable.just(Boolean.FALSE);
    }
}
