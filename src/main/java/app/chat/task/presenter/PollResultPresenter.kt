/*
 * Loads a poll message from local storage, asks the server for its current results, merges them
 * into the stored poll, saves it and shows either the refreshed poll or an error on the view. Each
 * branch of the second stage emits a Pair of error text and ChatMessage, so one observer decides
 * what to show. The first switchMap stores the loaded message in a local variable that the second
 * switchMap reads, so the stages must run in this order.
 */
package app.chat.task.presenter

import android.content.Context
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.chat.task.view.PollView
import app.config.UserConfigManager
import app.network.dto.PollContactsRequest
import app.network.dto.PollDetails
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.PollStatus
import io.reactivex.Observable
import retrofit2.Response
import java.util.Collections
import javax.inject.Inject

class PollResultPresenter(val context: Context) : BasePresenter<PollView>() {

    @Inject
    lateinit var dataManager: DataManager

    fun loadPollResult(pollId: String?) {
        // A null id returns before progress is shown, so the view is left untouched.
        if (pollId == null) return
        view.showProgress()
        var chatMessage: ChatMessage? = null
        subscribeAsync(dataManager.getMessageByStanzaId(pollId)
                .switchMap { message: ChatMessage ->
                    chatMessage = message
                    // The request sends the poll's stanza id, the current user's jid, and "1" when
                    // this user created the poll or "0" otherwise; if any of these is null the
                    // assertion throws and the stream goes to onError.
                    dataManager.refreshPoll(dataManager.versionCode, PollContactsRequest(chatMessage!!.stanzaId!!, UserConfigManager.jid!!, if (chatMessage!!.messagePoll!!.isCreator()) "1" else "0")) }
                .switchMap({ o: Any ->
                    with(o as Response<*>) {
                        val triple = HttpErrorMessages.parseResponse(context, o, true)
                        val (first, second, third) = triple
                        // A failed parse emits its error text from second, paired with a new,
                        // blank ChatMessage.
                        return@switchMap if (!first) {
                            Observable.just(Pair(second, ChatMessage()))
                        } else {
                            if (third == null) {
                                return@switchMap Observable.just(Pair(context.getString(R.string.something_went_wrong), ChatMessage()))
                            } else {
                                val pollDetails = third as PollDetails
                                val message = chatMessage!!
                                var messagePoll: MessagePoll
                                try {
                                    messagePoll = message.messagePoll!!
                                    messagePoll.totalVoteCount = pollDetails.totalVoteCount
                                    val localChoiceList = messagePoll.choices
                                    val remoteChoiceList = pollDetails.choices
                                    // When both lists have the same size, vote counts and voter
                                    // jids are copied index by index onto the local choices,
                                    // keeping their other fields; otherwise the server's list
                                    // replaces the local one.
                                    if (localChoiceList != null && remoteChoiceList != null && localChoiceList.size == remoteChoiceList.size) {
                                        for (i in localChoiceList.indices) {
                                            localChoiceList[i].voterJids = remoteChoiceList[i].voterJids
                                            localChoiceList[i].count = remoteChoiceList[i].count
                                        }
                                    } else {
                                        messagePoll.choices = pollDetails.choices
                                    }
                                    var selfSubmitted = false
                                    // A non-negative selectedChoiceId means this user voted, and
                                    // it becomes the only selected option; a negative one clears
                                    // any local selection.
                                    if (pollDetails.selectedChoiceId >= 0) {
                                        messagePoll.selectedOptionIds = Collections.singletonList(pollDetails.selectedChoiceId)
                                        selfSubmitted = true
                                    } else if (messagePoll.selectedOptionIds != null) {
                                        messagePoll.selectedOptionIds.clear()
                                    }
                                    messagePoll.status = pollDetails.pollStatus.`val`
                                    // Up to CLOSED the poll counts as submitted only if this user
                                    // voted; any higher status marks it submitted whether or not
                                    // this user voted.
                                    messagePoll.setSubmitted(if (messagePoll.status <= PollStatus.CLOSED.`val`) {
                                        selfSubmitted
                                    } else {
                                        true
                                    })
                                } catch (e: Exception) {
                                    messagePoll = MessagePoll()
                                }
                                // Only a poll with a positive pollId is saved; the saved message
                                // is then reloaded from storage and paired with the parse message.
                                if (messagePoll.pollId != null && messagePoll.pollId > 0) {
                                    if (messagePoll.isSubmitted()) message.messageType = MessageType.POLL_MESSAGE.`val`
                                    dataManager.saveMessagePoll(message, messagePoll)
                                            .switchMap(PollRefreshMapper(this@PollResultPresenter, message))
                                            .map(PollResultPairMapper(triple))
                                } else {
                                    Observable.just(Pair(context.getString(R.string.something_went_wrong), ChatMessage()))
                                }
                            }
                        }
                    }
                }),
                object : BaseObserver<Any>(this@PollResultPresenter) {
                    @Throws(Exception::class)
                    override fun onError(e: Throwable) {
                        Logger.logException(e)
                        view.hideProgress()
                        view!!.showError(context.getString(R.string.something_went_wrong))
                    }

                    @Throws(Exception::class)
                    override fun onNext(o: Any) {
                        with(o as Pair<*, *>) {
                            val (first, message) = this
                            view.hideProgress()
                            // A message found in storage is shown as a poll, with its question
                            // copied from the message text; otherwise the pair's first element is
                            // shown as the error.
                            if ((message as ChatMessage).isExistInDB) {
                                val poll = message.messagePoll!!
                                poll.question = message.text
                                view!!.showPoll(poll)
                            } else {
                                view.showError(first as String?)
                            }
                        }
                    }
                })
    }

    companion object {
        private val TAG = PollResultPresenter::class.java.simpleName
    }
}
