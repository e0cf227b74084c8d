/*
 * Asks the server for the poll's current state, sending "1" or "0" for whether the user created
 * the poll, then saves it through UpdatePollFunction.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.ChatMessage
import app.config.UserConfigManager
import app.network.dto.PollContactsRequest
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

internal class RefreshPollFunction constructor(private val presenter: PollPresenter) :
    ObservableMapper<Any, Observable<Any>> {

    override fun apply(o: Any): Observable<Any> {
        val chatMessage = o as ChatMessage
        val request = PollContactsRequest(
            chatMessage.stanzaId,
            UserConfigManager.jid!!,
            if (chatMessage.messagePoll.isCreator()) "1" else "0"
        )
        // onErrorReturn wraps both the refresh request and UpdatePollFunction, so any failure
        // still emits the original message.
        return presenter.dataManager.refreshPoll(presenter.dataManager.versionCode, request)
            .switchMap(UpdatePollFunction(presenter, chatMessage))
            .onErrorReturn(ErrorFallbackFunction(chatMessage))
    }
}
