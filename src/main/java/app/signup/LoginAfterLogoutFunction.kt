package app.signup

import app.auth.model.LoginResponse
import com.norsalor.altmessenger.enums.LoginMethod
import io.reactivex.Observable
import io.reactivex.functions.Function

class LoginAfterLogoutFunction(
    val presenter: LoginPresenter,
    val loginResponse: LoginResponse,
    val loginMethod: LoginMethod
) : Function<Boolean, Observable<Boolean>> {

    /**
     * When the reset failed, login is skipped and false is emitted as is.
     */
    override fun apply(t: Boolean): Observable<Boolean> {
        if (t) {
            return presenter.performLogin(loginResponse, loginMethod)
        } else {
            return Observable.just(false)
        }
    }

}
