/*
 * Handles the raw Retrofit response of a voter lookup for one poll choice. A failure shows the
 * parsed error text. A non-empty voter list is attached to the choice and passed, with the poll
 * id, total vote count and server timestamp, to the view through restoreState. An empty list shows
 * a "nobody has voted" message.
 */
package app.chat.task.presenter

import android.os.Bundle
import app.chat.notify.HttpErrorMessages
import app.network.dto.PollSubmittedResponse
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.PollChoice

class PollVotersObserver(val presenter: PollDetailsStatusPresenter, val choice: PollChoice, val pollId: String, val totalVoteCount: Int, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val response = result as retrofit2.Response<*>
        val parseResult = HttpErrorMessages.parseResponse(presenter.context, response, true)
        val isSuccessful = parseResult.first
        val errorMessage = parseResult.second
        val pollSubmittedResponse = parseResult.third as PollSubmittedResponse?
        if (!isSuccessful) {
            presenter.view!!.showError(errorMessage)
        } else {
            // A successful response without a parsed body ends here silently, with no message to
            // the user.
            if(pollSubmittedResponse == null) return
            if (pollSubmittedResponse.submittedContacts.isNotEmpty()) {
                // The contacts are set before the choice is put into the bundle, so the choice the
                // view receives carries them.
                choice.contacts = pollSubmittedResponse.submittedContacts

                val bundle = Bundle()
                bundle.putParcelable("param_poll_choice", choice)
                bundle.putString("param_poll_id", pollId)
                bundle.putInt("param_total_vote_count", totalVoteCount)
                bundle.putLong("param_timestamp", pollSubmittedResponse.timestamp)
                presenter.view!!.restoreState(bundle)
            } else {
                presenter.view.showError(presenter.context.getString(R.string.nobody_has_voted_yet_for_option))
            }
        }
    }
}
