/*
 * Merges fetched poll details into a chat message and returns the presenter's update observable.
 * It returns TextHelpers' empty-message observable instead when the response failed, had no body,
 * or gave no positive poll id.
 */
package app.chat.conversation.actions

import app.chat.notify.HttpErrorMessages
import app.network.dto.PollDetails
import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.MessageType
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Response

class PollResponseMapper(private val presenter: ChatPresenter, private val chatMessage: ChatMessage): Function<Response<*>, Observable<*>> {
    override fun apply(response: Response<*>): Observable<*> {
        val isSuccessful = HttpErrorMessages.parseResponse(presenter.context,response,true)
        if(!isSuccessful.first){
            return TextHelpers.justEmptyMessage()
        }else {
            // A successful parse with a null body still ends in the empty-message observable.
            val pollDetails = isSuccessful.third ?: return TextHelpers.justEmptyMessage()
            val message = presenter.applyPollResult(pollDetails as PollDetails, chatMessage)
            // A null, zero or negative pollId skips the update.
            if (message.pollId != null && message.pollId > 0L) {
                // A submitted merged result switches the original message to POLL_MESSAGE before
                // both messages go to updatePollMessage.
                if(message.isSubmitted()){
                    chatMessage.messageType = MessageType.POLL_MESSAGE.`val`
                }
                return presenter.updatePollMessage(chatMessage,message)
            }
            return TextHelpers.justEmptyMessage()
        }
    }
}
