/*
 * Handles the triple built by MessageResponseZipper. It first refreshes the poll message in the
 * view if that message is stored, then shows either the error text or the voters of the chosen
 * option. The caller keeps the shared timestamp reference, so it can read the server timestamp
 * written here.
 */
package app.chat.conversation.actions

import android.os.Bundle
import app.chat.thread.view.ThreadView
import app.network.dto.PollSubmittedResponse
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.PollChoice
import kotlin.Pair
import kotlin.Triple
import kotlin.jvm.internal.Ref

class PollVoteObserver(
    private val presenter: ChatPresenter,
    private val pollChoice: PollChoice,
    private val timestampRef: Ref.LongRef,
    private val pollId: String,
    private val totalVoteCount: Int,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val res = t as Triple<Boolean, String, Pair<ChatMessage, PollSubmittedResponse?>>

        // The view update runs before the success check, so a stored message is refreshed even
        // when the request failed.
        val pollMsg = res.third.first
        if(pollMsg.isExistInDB) {
            (presenter.view as ThreadView).updateMessage(pollMsg)
        }

        if (!res.first) {
            (presenter.view as ThreadView).showMessage(res.second)
        } else {
            // A success with no parsed response returns here and shows nothing.
            val response = res.third.second ?: return
            when {
                // Only a non-empty contact list opens the voters screen. An empty list shows the
                // nobody-voted message.
                response.submittedContacts.isNotEmpty() -> {
                    pollChoice.setContacts(response.submittedContacts)
                    timestampRef.element = response.timestamp
                    val bundle = Bundle()
                    bundle.putParcelable("param_poll_choice", pollChoice)
                    bundle.putString("param_poll_id", pollId)
                    bundle.putInt("param_total_vote_count", totalVoteCount)
                    // The timestamp comes from the reference that was just set, so it matches
                    // response.timestamp.
                    bundle.putLong("param_timestamp", timestampRef.element)
                    (presenter.view as ThreadView).showPollVoters(bundle)
                }
                else -> {
                    (presenter.view as ThreadView).showMessage(presenter.context.getString(R.string.nobody_has_voted_yet_for_option))
                }
            }
        }
    }
}
