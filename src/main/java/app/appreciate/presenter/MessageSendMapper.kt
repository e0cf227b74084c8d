/*
 * Ignores the incoming flag and stores the given chat message through the data manager, reached
 * via the PollResponseMapper's presenter.
 */
package app.appreciate.presenter

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

class MessageSendMapper(
        private val presenter: PollResponseMapper,
        private val message: ChatMessage

) : Function<Boolean, Observable<ChatMessage>> {
    override fun apply(value: Boolean): Observable<ChatMessage> {
        return presenter.presenter.dataManager.updateMessage(message)
    }
}
