/*
 * Pairs a chat message with the HTTP response of a poll submission. It produces a triple of
 * success flag, message text, and the message paired with its PollSubmittedResponse.
 * PollVoteObserver consumes this triple.
 */
package app.chat.conversation.actions

import app.chat.notify.HttpErrorMessages
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import app.network.dto.PollSubmittedResponse
import kotlin.Pair
import kotlin.Triple
import retrofit2.Response

class MessageResponseZipper(private val presenter: ChatPresenter): io.reactivex.functions.BiFunction<ChatMessage, Response<*>, Triple<Boolean, String, Pair<ChatMessage, PollSubmittedResponse?>>> {
    override fun apply(chatMessage: ChatMessage, response: Response<*>): Triple<Boolean, String, Pair<ChatMessage, PollSubmittedResponse?>> {
        val res = HttpErrorMessages.parseResponse(presenter.context,response,true)
        // parseResponse gives (ok, text, body). A failed parse keeps its text and drops the body.
        return if (!res.first) {
            Triple(false,res.second, Pair(chatMessage,null))
        } else {
            if (res.third != null) {
                Triple(true,res.second, Pair(chatMessage, res.third as PollSubmittedResponse))
            } else {
                // A successful parse with no body counts as a failure and carries the generic
                // something-went-wrong string.
                Triple(false,presenter.context.getString(R.string.something_went_wrong), Pair(chatMessage, null))
            }
        }
    }
}
