/*
 * Serves as ChatResponseMapper's switchMap step after the delay. It ignores the emitted Boolean,
 * saves the held chat message through the presenter's data manager, and emits what saveChatMessage
 * returns.
 */
package app.chat.screen

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

internal class DelayedSendFunction(
    private val parent: ChatResponseMapper,
    private val chatMessage: ChatMessage
) : ObservableMapper<Boolean, Observable<ChatMessage>> {
    override fun apply(value: Boolean): Observable<ChatMessage> {
        return parent.presenter.dataManager.saveChatMessage(
            chatMessage
        )
    }
}
