/*
 * Turns the result of a goal check-in into user feedback. It hides progress first, then shows
 * either a network-specific error text or the message parsed from the HTTP response.
 */
package app.dashboard.home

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

class ErrorObserver(private val presenter: HomeGoalsPresenter, view: BasePresenter<HomeGoalsView>) : BaseObserver<Any>(view) {

    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
        val message = presenter.context.run {
            // The order matters: SocketTimeoutException, ConnectException and UnknownHostException
            // are all IOExceptions, so they must be matched before the general IOException branch.
            when (e) {
                is SocketTimeoutException -> getString(R.string.http_error_connection_timeout)
                is ConnectException, is UnknownHostException -> getString(R.string.no_internet_connection)
                is IOException -> getString(R.string.no_internet_connection)
                else -> getString(R.string.something_went_wrong)
            }
        }
        presenter.view.showMessage(message)
    }

    override fun onNext(data: Any) {
        val response = data as Response<*>
        presenter.view.hideProgress()
        val msg = HttpErrorMessages.parseResponse(presenter.context, response, false)
        // When the parsed flag is true, the loading view is hidden; otherwise the parsed message
        // text is shown.
        if (msg.first) {
            presenter.view.hideLoading()
        } else {
            presenter.view.showMessage(msg.second)
        }
    }
}
