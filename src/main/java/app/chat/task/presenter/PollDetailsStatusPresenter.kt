/*
 * Refreshes one poll's vote state from the server and shows the refreshed message.
 * fetchPollDetails loads the local message by stanza id, requests fresh details, merges them into
 * the stored MessagePoll, and persists it. It then re-reads the message and hands a (text,
 * ChatMessage) pair to PollUpdateObserver. The statusHelper is created lazily and disposed
 * together with the base disposables.
 */
package app.chat.task.presenter

import android.content.Context
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.chat.query.MessageActionsRepository
import app.chat.task.view.MessageInputView
import app.config.UserConfigManager
import app.network.dto.PollContactsRequest
import app.network.dto.PollDetails
import app.search.BasePresenter
import app.util.BaseObserver
import app.util2.TextHelpers
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.PollStatus

class PollDetailsStatusPresenter(val context: Context) : BasePresenter<MessageInputView>() {

    lateinit var dataManager: DataManager
    /**
     * Null until ensureStatusHelper runs. clearDisposables disposes it when it is present.
     */
    var statusHelper: MessageActionsRepository? = null


    override fun clearDisposables() {
        // The helper is disposed before the base class clears its own subscriptions.
        statusHelper?.dispose()
        super.clearDisposables()
    }

    fun fetchPollDetails(pollId: String?){
        // pollId is force-unwrapped, so a null id throws before any lookup. A second subscription
        // is started from inside this observer's onNext.
        subscribeAsync(dataManager.getMessageByStanzaId(pollId!!), object : BaseObserver<Any>(this){
            override fun onNext(result: Any) {
                val messageToUpdate = result as ChatMessage
                // A message that is not stored ends the flow silently, with no progress indicator
                // and no error.
                if(!messageToUpdate.isExistInDB) return
                if(messageToUpdate.stanzaId.isNullOrBlank() || messageToUpdate.messagePoll == null) {
                    view.showError(context.getString(R.string.something_went_wrong))
                } else {
                    view.showProgress()
                    val apiUrl = dataManager.versionCode
                    val jid = UserConfigManager.jid
                    @Suppress("UNCHECKED_CAST")
                    subscribeAsync(dataManager.refreshPoll(apiUrl, PollContactsRequest(messageToUpdate.stanzaId, jid, if (messageToUpdate.messagePoll.isCreator()) "1" else "0"))
                            .switchMap{
                                val parseResult = HttpErrorMessages.parseResponse(context, it, true)
                                if(!parseResult.first) {
                                    // Each failure is paired with a fresh ChatMessage(), so
                                    // PollUpdateObserver's isExistInDB check decides whether the
                                    // view gets the message or the error text.
                                    io.reactivex.Observable.just(Pair(parseResult.second, ChatMessage()))
                                } else {
                                    val pollDetails: PollDetails = parseResult.third ?:
                                    return@switchMap io.reactivex.Observable.just(Pair(context.getString(R.string.something_went_wrong), ChatMessage()))

                                    // merge the server's vote state into the stored poll; any failure yields an empty poll
                                    val messagePoll = try {
                                        val oldPoll = messageToUpdate.messagePoll!!
                                        oldPoll.totalVoteCount = pollDetails.totalVoteCount
                                        // When both lists have the same length, only voter jids
                                        // and counts are copied by index, and the stored choice
                                        // objects keep their other fields. For example, 3 stored
                                        // and 4 returned choices replace the list wholesale.
                                        if(oldPoll.choices != null && pollDetails.choices != null && oldPoll.choices.size == pollDetails.choices.size) {
                                            for (i in oldPoll.choices.indices) {
                                                oldPoll.choices[i].voterJids = pollDetails.choices[i].voterJids
                                                oldPoll.choices[i].count = pollDetails.choices[i].count
                                            }
                                        } else {
                                            oldPoll.choices = pollDetails.choices
                                        }
                                        var isSelectedOptionAvailable = false
                                        // A non-negative selectedChoiceId becomes the only
                                        // selected option. Otherwise, any stored selection is
                                        // cleared, so the local poll never keeps a choice the
                                        // server lacks.
                                        if(pollDetails.selectedChoiceId >= 0) {
                                            oldPoll.selectedOptionIds = listOf(pollDetails.selectedChoiceId)
                                            isSelectedOptionAvailable = true
                                        } else if(oldPoll.selectedOptionIds != null) {
                                            oldPoll.selectedOptionIds!!.clear()
                                        }
                                        oldPoll.status = pollDetails.pollStatus.`val`
                                        // The poll counts as submitted when its status value
                                        // exceeds CLOSED's or when the user has a selection.
                                        oldPoll.setSubmitted(oldPoll.status > PollStatus.CLOSED.`val` || isSelectedOptionAvailable)
                                        oldPoll
                                    } catch (e: Exception) {
                                        MessagePoll()
                                    }

                                    // An exception during the merge yields a MessagePoll() that
                                    // reaches this check. Polls whose pollId is missing or below 1
                                    // report the generic error and are not saved.
                                    return@switchMap if(messagePoll.pollId == null || messagePoll.pollId!! < 1) io.reactivex.Observable.just(Pair(context.getString(R.string.something_went_wrong), ChatMessage()))
                                    else {
                                        if (messagePoll.isSubmitted()) messageToUpdate.messageType = MessageType.POLL_MESSAGE.`val`
                                        dataManager.updateChatMessagePoll(messageToUpdate, messagePoll)
                                            .switchMap {
                                                // After a successful save, the message is re-read so
                                                // the observer receives the stored version. A failed
                                                // save emits TextHelpers.justEmptyMessage() instead.
                                                if(it) dataManager.getMessageByStanzaId(messageToUpdate.stanzaId)
                                                else TextHelpers.justEmptyMessage() }
                                            .map { msg -> Pair(parseResult.second, msg) }
                                    }

                                }
                            },
                            PollUpdateObserver(this@PollDetailsStatusPresenter, this@PollDetailsStatusPresenter))
                }
            }
        })
    }

    fun ensureStatusHelper() {
        // Builds the helper only once. Later calls keep the existing instance until
        // clearDisposables disposes it.
        if(statusHelper == null) statusHelper = MessageActionsRepository(context, dataManager)
    }

    companion object {
        @JvmField
        val TAG = PollDetailsStatusPresenter::class.java.simpleName
    }
}
