/*
 * Handles the server's reply to a goal check-in, hiding the view's progress indicator on both the
 * success and the error path. A response that parseResponse rejects shows its error message. A
 * good one calls hideEmptyState, which in the fragment toasts success and refetches goals.
 * Exceptions map to messages in the same order as fetchGoals, with the specific IOException
 * subclasses checked before IOException itself.
 */
package app.goals.list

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

class GoalsSubscriber (private val presenter: GoalsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
        presenter.view.showError(when(e) {
            is SocketTimeoutException -> presenter.context.getString(R.string.http_error_connection_timeout)
            is ConnectException, is UnknownHostException -> presenter.context.getString(R.string.no_internet_connection)
            is IOException -> presenter.context.getString(R.string.http_error_403)
            else -> presenter.context.getString(R.string.something_went_wrong)
        })
    }

    override fun onNext(t: Any) {
        val result = (t as Response<*>)
        presenter.view.hideProgress()
        val (isBodyOk, errorMsg, _) = HttpErrorMessages.parseResponse(presenter.context, result, false)
        if(!isBodyOk) {
            presenter.view.showError(errorMsg)
        } else {
            presenter.view.hideEmptyState()
        }
    }
}
