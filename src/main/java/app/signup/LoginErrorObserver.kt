/*
 * Handles an HTTP Response emitted during the login flow, parsing it with HttpErrorMessages. A
 * failed parse shows the parsed message. Success marks the user as not new and not logged in,
 * stores loginName as userPassword and calls the view's onLoginSuccess. Transport errors are
 * turned into messages by exception type.
 */
package app.signup

import app.chat.notify.HttpErrorMessages
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LoginErrorObserver(
    private val presenter: LoginPresenter, val loginName: String,
    untypedPresenter: BasePresenter<*>
) : BaseObserver<Any>(untypedPresenter) {

    override fun onNext(t: Any) {
        val currentResponse = t as Response<*>
        presenter.view.hideProgress()
        val parsedResponse = HttpErrorMessages.parseResponse(presenter.context, currentResponse, false)
        // first reports whether parsing succeeded, and second carries the message to show when it
        // did not.
        if (!parsedResponse.first) {
            presenter.view.showError(parsedResponse.second)
        } else {
            presenter.dataManager.isNewUser= false
            presenter.dataManager.userPassword = loginName
            presenter.dataManager.isLoggedIn=false
            presenter.view.onLoginSuccess()
        }
    }


    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
        val errorMsg: String
        // The branch order matters: SocketTimeoutException, ConnectException and
        // UnknownHostException are all IOException subclasses, so they must match before the
        // general IOException branch. For example, a ConnectException shows
        // no_internet_connection, while any other IOException shows the http_error_403 text.
        errorMsg = when (e) {
            is SocketTimeoutException -> presenter.context.getString(R.string.http_error_connection_timeout)
            is ConnectException, is UnknownHostException -> presenter.context.getString(R.string.no_internet_connection)
            is IOException -> presenter.context.getString(R.string.http_error_403)
            else -> presenter.context.getString(R.string.something_went_wrong)
        }
        presenter.view.showError(errorMsg)
    }

}
