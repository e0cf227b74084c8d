/*
 * Handles the result of logging out the previous user before a token login. True starts
 * SplashPresenter.login() with the company URL and token captured at construction. False hides
 * progress and shows a logout error. A thrown error is logged and mapped by type to a timeout,
 * no-connection, HTTP 403 or generic message.
 */
package app.contact.view

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LogoutSubscriber(private val presenter: SplashPresenter, private val companyUrl: String, private val token: String, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    @SuppressWarnings("all")
    @Override
    override fun onNext(value: Any) {
        val success = value as Boolean
        if (success) {
            presenter.login(companyUrl, token)
        } else {
            presenter.view.hideProgress()
            val errorMsg = presenter.context.getString(R.string.not_able_to_logout_previous_user)
            presenter.view.showError(errorMsg)
        }
    }

    @SuppressWarnings("all")
    @Override
    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        presenter.view.hideProgress()
        // Order matters: SocketTimeoutException, ConnectException and UnknownHostException are all
        // IOException subclasses. They must be tested before the IOException branch, or they would
        // get its message.
        val errorMsg: String = when (throwable) {
            is SocketTimeoutException -> {
                presenter.context.getString(R.string.http_error_connection_timeout)
            }
            is ConnectException, is UnknownHostException -> {
                presenter.context.getString(R.string.no_internet_connection)
            }
            is IOException -> {
                presenter.context.getString(R.string.http_error_403)
            }
            else -> {
                presenter.context.getString(R.string.something_went_wrong)
            }
        }
        presenter.view.showError(errorMsg)
    }
}
