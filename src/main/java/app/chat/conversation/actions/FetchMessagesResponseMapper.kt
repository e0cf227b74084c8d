/*
 * Turns the HTTP response of a message request into an observable of a Pair whose first item is
 * the parsed response's second value. On success it loads the matching messages through the data
 * manager and pairs them through TaskWithMessagesMapper; otherwise the list is empty.
 */
package app.chat.conversation.actions

import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper
import retrofit2.Response

class FetchMessagesResponseMapper(private val presenter: ChatPresenter, private val messages: ArrayList<String>) : ObservableMapper<Response<*>, Observable<*>> {
    override fun apply(response: Response<*>): Observable<*> {
        val triple = HttpErrorMessages.parseResponse(presenter.context, response, false)

        return if (triple.first) {
            // The double-bang operators throw if the current user's jid or nickname is null.
            val failedOperation = FetchMsgsOnIQResponse.MessagesMarkedAsAbuse(UserConfigManager.jid!!, UserConfigManager.nickname!!, messages)
            presenter.dataManager.getMessagesForFetchRequest(failedOperation)
                    .map(TaskWithMessagesMapper(triple))
        } else
            Observable.just(Pair(triple.second, ArrayList<ChatMessage>()))
    }
}
