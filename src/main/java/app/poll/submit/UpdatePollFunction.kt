/*
 * Merges a refreshed poll state from the server into the message's poll and saves it. Counts and
 * voter jids are copied onto the existing choices, the selection and status are set, and the
 * submitted flag is derived. The saved message then passes through OnSuccessUpdateFunction and
 * ChatMessageMapper. A failed response, missing data or an unusable poll id ends with TextHelpers'
 * empty message.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.PollStatus
import app.chat.notify.HttpErrorMessages
import app.network.dto.PollDetails
import app.util2.TextHelpers
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper
import retrofit2.Response

/**
 * Update this message in database
 */
internal class UpdatePollFunction constructor(
    private val presenter: PollPresenter,
    val message: ChatMessage
) : ObservableMapper<Any, Observable<Any>> {

    @Throws(Exception::class)
    override fun apply(o: Any): Observable<Any> {
        val response = o as Response<*>
        val triple = HttpErrorMessages.parseResponse(presenter.context, response, true)
        if (triple.first) {
            val data = triple.third ?: return TextHelpers.justEmptyMessage()
            val details = (data as PollDetails)
            var messagePoll: MessagePoll
            try {
                messagePoll = message.messagePoll
                messagePoll.totalVoteCount = details.totalVoteCount
                val choicesPre = messagePoll.choices
                val choicesPos = details.choices
                var isSubmitted: Boolean
                // Choices are paired by position only when both lists exist and match in size,
                // which keeps the existing choice objects; otherwise the server list replaces
                // them.
                if (choicesPre != null && choicesPos != null && choicesPre.size == choicesPos.size) {
                    for (i in 0 until choicesPre.size) {
                        val choicePre = choicesPre[i]
                        val choicePost = choicesPos[i]
                        choicePre.voterJids = choicePost.voterJids
                        choicePre.count = choicePost.count
                    }
                } else {
                    messagePoll.choices = details.choices
                }
                val choiceId: Int = details.selectedChoiceId
                // A negative selectedChoiceId means the server has no selection, so local
                // selections are cleared.
                if (choiceId >= 0) {
                    messagePoll.selectedOptionIds = listOf(choiceId)
                    isSubmitted = true
                } else {
                    messagePoll.selectedOptionIds?.clear()
                    isSubmitted = false
                }
                // Example: selectedChoiceId -1 with a status above CLOSED gives submitted true; at
                // or below CLOSED the flag follows the selection.
                messagePoll.status = details.pollStatus.getVal()
                // a poll past CLOSED counts as submitted
                messagePoll.setIsSubmitted(
                    if (messagePoll.status <= PollStatus.CLOSED.getVal()) isSubmitted else true)
            } catch (e: Exception) {
                // Any exception while merging discards the changes in favour of a new MessagePoll,
                // and the pollId check below decides whether anything is saved.
                messagePoll = MessagePoll()
            }
            if (messagePoll.pollId != null && messagePoll.pollId > 0) {
                if (messagePoll.getIsSubmitted())
                    message.messageType = MessageType.POLL_MESSAGE.getVal()
                return presenter.dataManager.saveMessagePoll(message, messagePoll)
                    .switchMap(OnSuccessUpdateFunction(presenter, message))
                    .map(ChatMessageMapper(this))
            }
        }
        return TextHelpers.justEmptyMessage()
    }
}
