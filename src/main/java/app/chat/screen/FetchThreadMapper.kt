/*
 * Turns an HTTP response for a set of message ids into a pair of the parse result's second element
 * and a message list. A successful parse loads the messages for those ids through the data
 * manager, and a failed one pairs the same element with an empty list. Subscribers therefore
 * receive the same shape on both paths.
 */
package app.chat.screen

import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import retrofit2.Response

class FetchThreadMapper<T, R>(
    private val presenter: ThreadPresenter,
    private val messageIds: ArrayList<String>
) : Function<Any, Observable<Any>> {

    override fun apply(response: Any) : Observable<Any>{
        response as Response<*>
        // parseResult is a Triple: first decides the branch and second becomes the pair's first
        // element.
        val parseResult = HttpErrorMessages.parseResponse(presenter.context, response, false)
        return if (parseResult.first) {
            // Built from the user's jid and nickname, both force-unwrapped so either being null
            // throws, plus the ids given at construction.
            val messagesMarkedAsAbuse =
                FetchMsgsOnIQResponse.MessagesMarkedAsAbuse(
                    UserConfigManager.jid!!,
                    UserConfigManager.nickname!!,
                    messageIds
                )
            presenter.dataManager.getMessagesForFetchRequest(messagesMarkedAsAbuse)
                .map(PairMapper<Any, Any>(parseResult))
        } else {
            val chatMessages = ArrayList<ChatMessage>()
            Observable.just(Pair(parseResult.second, chatMessages))
        }
    }
}
