package app.contact.view

import app.auth.model.LoginResponse
import com.norsalor.altmessenger.enums.LoginMethod
import io.reactivex.Observable
import io.reactivex.functions.Function

class LoginAfterClearFunction(private val presenter: SplashPresenter, private val request: LoginResponse, private val loginMethod: LoginMethod) : Function<Boolean, Observable<Boolean>> {

    @SuppressWarnings("all")
    @Override
    override fun apply(value: Boolean): Observable<Boolean> {
        // True runs the full login writes. False emits false without storing the new login data.
        return if (value) {
            presenter.buildLoginObservable(request, loginMethod)
        } else Observable.just(false)
    }
}
