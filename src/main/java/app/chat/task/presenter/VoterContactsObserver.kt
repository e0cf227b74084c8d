/*
 * Handles the server's answer to a request for the contacts who chose one poll option. A failed
 * parse shows its error text. A successful parse with contacts attaches them to the given choice
 * and passes the view a Bundle through restoreState, holding that choice, the total vote count,
 * the response timestamp and the poll id. An empty contact list shows a nobody-voted message
 * instead.
 */
package app.chat.task.presenter

import android.os.Bundle
import app.chat.notify.HttpErrorMessages
import app.network.dto.PollSubmittedResponse
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.PollChoice
import retrofit2.Response

class VoterContactsObserver(
        private val presenter: PollResultPresenter,
        private val choice: PollChoice,
        private val pollId: String,
        private val totalVoteCount: Int,
        basePresenter: BasePresenter<*>
): BaseObserver<Any>(basePresenter) {

    @Throws(Exception::class)
    override fun onNext(o: Any) {
        with(o as Response<*>) {
            val (first, second, third) = HttpErrorMessages.parseResponse(presenter.context, o, true)
            if (!first) {
                presenter.view!!.showError(second)
            } else if (third != null) {
                val pollApiResponse = third as PollSubmittedResponse
                val contactList = pollApiResponse.submittedContacts
                if (contactList.isNotEmpty()) {
                    choice.contacts = contactList
                    val bundle = Bundle()
                    bundle.putParcelable("param_poll_choice", choice)
                    bundle.putInt("param_total_vote_count", totalVoteCount)
                    bundle.putLong("param_timestamp", pollApiResponse.timestamp)
                    bundle.putString("param_poll_id", pollId)
                    presenter.view!!.restoreState(bundle)
                } else {
                    presenter.view.showError(presenter.context.getString(R.string.nobody_has_voted_yet_for_option))
                }
            }
        }
    }

}
