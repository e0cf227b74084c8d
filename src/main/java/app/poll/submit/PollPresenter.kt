/*
 * Loads a single poll with its voters and submits votes. Loading goes through LoadMessageFunction
 * and PollChoicesSubscriber. Voting goes through submitPoll, then the stored message, then
 * RefreshPollFunction, and ends in showPoll. fetchPollVoters pages through one choice's voters and
 * is shared with ChoiceVotersFunction and VoterCountSwitchFunction.
 */
package app.poll.submit

import android.content.Context
import com.norsalor.altmessenger.data.entity.PollChoice
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.chat.notify.HttpErrorMessages
import app.network.dto.PollChoiceVotersRequest
import app.network.dto.PollVoteRequest
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import app.search.BasePresenter
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

class PollPresenter constructor(val context: Context) : BasePresenter<PollView>() {

    /**
     * Not set in this class; it must be assigned before loadPoll, submitVote or fetchPollVoters,
     * or the lateinit access throws.
     */
    lateinit var dataManager: DataManager

    /**
     * Loads the poll stored under stanzaId. PollChoicesSubscriber fetches the voters of each
     * choice and the view gets the poll through showPoll.
     */
    fun loadPoll(stanzaId: String) {
        subscribeAsync(
            Observable.just(stanzaId).switchMap(LoadMessageFunction(this, stanzaId)),
            PollChoicesSubscriber(this, this)
        )
    }

    /**
     * Sends the vote for one choice, then refreshes the poll from the server so the stored message
     * holds the submitted state. The refreshed poll goes to the view through showPoll.
     */
    fun submitVote(stanzaId: String, choiceIndex: Int, anonymous: Boolean) {
        view.showProgress()
        val request = PollVoteRequest(
            stanzaId, UserConfigManager.jid!!,
            choiceIndex.toString(), if (anonymous) 1 else 0
        )
        // parseResponse returns success, message and data; on success the stored message is
        // reloaded so RefreshPollFunction can build its refresh request from it.
        subscribeAsync(dataManager.submitPoll(dataManager.versionCode, request)
            .switchMap { response ->
                val triple = HttpErrorMessages.parseResponse(context, response, false)
                // A refused vote ends the stream with the server's message.
                if (triple.first) dataManager.getMessageByStanzaId(stanzaId)
                else Observable.error<ChatMessage>(Exception(triple.second))
            }
            .switchMap(RefreshPollFunction(this)),
            object : BaseObserver<Any>(this) {
                // The emission may be a message without a poll, in which case only progress is
                // hidden.
                override fun onNext(o: Any) {
                    view.hideProgress()
                    val message = o as ChatMessage
                    if (message.messagePoll != null) view.showPoll(message.messagePoll)
                }

                // A refused vote shows the server's text; errors without a message fall back to
                // the generic string.
                override fun onError(throwable: Throwable) {
                    view.hideProgress()
                    view.showError(
                        throwable.message ?: context.getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    companion object {

        /**
         * Fetches one page of a choice's voters after the given timestamp. timestamp1 is shared:
         * VotersResponseFunction stores the server's next timestamp in it, and
         * VoterCountSwitchFunction reads it to request the next page. Example: pages of 20, then
         * 5, then 0 voters leave 25 contacts and a count of 25.
         */
        @JvmStatic
        fun fetchPollVoters(
            pollPresenter: PollPresenter,
            pollStanzaId: String, choice: PollChoice,
            timestamp: Long
        ): Observable<Pair<Boolean, Boolean>> {
            val timestamp1 = Ref.LongRef()
            timestamp1.element = 0L

            // fetch poll contacts
            val request = PollChoiceVotersRequest(
                pollStanzaId, UserConfigManager.jid!!,
                timestamp.toString(), choice.choiceIndex.toString()
            )
            return pollPresenter.dataManager.fetchPollSubmittedByUsers(
                pollPresenter.dataManager.versionCode, request
            )
                .map(VotersResponseFunction(pollPresenter, choice, timestamp1))
                .switchMap(
                    VoterCountSwitchFunction(
                        pollPresenter,
                        pollStanzaId,
                        choice,
                        timestamp1
                    )
                )
        }


    }

}
