/*
 * Handles the response to a send-invites request for InvitePresenter. The progress indicator is
 * hidden on both the success and error paths. Network failures are mapped to localized messages. A
 * successful parse passes the per-address results to the view along with the original members and
 * contacts lists.
 */
package app.invite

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

class InviteObserver(
    private val presenter: InvitePresenter,
    private val members: ArrayList<InviteMember>,
    private val contacts: ArrayList<InviteMember>,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.hideProgress()
        // SocketTimeoutException is tested first because it is itself an IOException.
        // ConnectException and UnknownHostException are IOExceptions too, so they get the same
        // no-connection text as the general IOException branch.
        presenter.view.showError(
            when (e) {
                is SocketTimeoutException -> presenter.context.getString(R.string.http_error_connection_timeout)
                is ConnectException, is UnknownHostException -> presenter.context.getString(R.string.no_internet_connection)
                is IOException -> presenter.context.getString(R.string.no_internet_connection)
                else -> presenter.context.getString(R.string.something_went_wrong)
            }
        )
    }

    override fun onNext(value: Any) {
        val response = value as Response<*>
        presenter.view.hideProgress()
        // Judging by how it is used, first is the success flag, second is the error text for the
        // view, and third is the parsed body.
        val triple = HttpErrorMessages.parseResponse(presenter.context, response, true)
        if (triple.first) {
            // The cast does not check the element types. A null result on success means the view
            // gets neither results nor an error.
            val membersResponse = triple.third as ArrayList<ResSendInvites>?
            membersResponse?.let {
                (presenter.view as InviteView).showInvites(it, members, contacts)
            }
        } else {
            presenter.view.showError(triple.second)
        }
    }
}
