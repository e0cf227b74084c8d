/*
 * Receives the HTTP Response of a login request. On success it stores or clears the remember-me
 * fields and hands the parsed LoginResponse to LoginPresenter.performLoginUser. A failed parse or
 * a transport error hides progress and reports a message through presenter.handleError.
 */
package app.signup

import app.chat.notify.HttpErrorMessages
import app.search.BasePresenter
import app.auth.model.LoginResponse
import app.util.BaseObserver
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.LoginMethod
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LoginResponseObserver(
    private val presenter: LoginPresenter, private val loginMethod: LoginMethod,
    val username: String,
    val organization: String,
    untypedPresenter: BasePresenter<*>
) : BaseObserver<Any>(untypedPresenter) {

    override fun onNext(t: Any) {
        val response = t as Response<*>
        Logger.logDebug("INVITE", "doLogin()->onNext()")
        val parsedResponse = HttpErrorMessages.parseResponse(presenter.context, response, true)
        if (!parsedResponse.first) {
            presenter.view.hideProgress()
            presenter.handleError(parsedResponse.second, loginMethod)
        } else {
            val loginResponse = parsedResponse.third!! as LoginResponse
            // Remember-me keeps username and organization only for KEY_CLOCK or DEFAULT logins
            // where both values are non-blank. Any other case, or remember-me being off, stores
            // empty strings. For example, a DEFAULT login with a blank organization clears both
            // fields.
            if (presenter.dataManager.isStatusForRememberMeAtLogin) {
                if (!(loginMethod == LoginMethod.KEY_CLOCK || loginMethod == LoginMethod.DEFAULT) ||
                    !(AppUtils.isNotBlank(username) && AppUtils.isNotBlank(organization))) {
                    presenter.dataManager.inputUserPassword= ""
                    presenter.dataManager.userPassword= ""
                } else {
                    presenter.dataManager.inputUserPassword= username
                    presenter.dataManager.userPassword= organization
                }
            } else {
                presenter.dataManager.inputUserPassword= ""
                presenter.dataManager.userPassword= ""

            }
            presenter.performLoginUser(loginResponse, loginMethod)
        }
    }


    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
        val errorMsg: String
        // Uses the same exception-to-message mapping as LoginErrorObserver, but routes through
        // handleError, so the loading state is also reset.
        errorMsg = when (e) {
            is SocketTimeoutException -> presenter.context.getString(R.string.http_error_connection_timeout)
            is ConnectException, is UnknownHostException -> presenter.context.getString(R.string.no_internet_connection)
            is IOException -> presenter.context.getString(R.string.http_error_403)
            else -> presenter.context.getString(R.string.something_went_wrong)
        }
        presenter.handleError(errorMsg, loginMethod)
    }

}
