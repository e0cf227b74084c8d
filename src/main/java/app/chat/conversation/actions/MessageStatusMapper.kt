/*
 * When the upstream flag is true, reloads the bound message by its stanza id from the data
 * manager. When the flag is false, it returns TextHelpers' empty-message observable.
 */
package app.chat.conversation.actions

import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function

class MessageStatusMapper(private val presenter: ChatPresenter, private val chatMessage: ChatMessage): Function<Boolean, Observable<*>> {
    override fun apply(c: Boolean): Observable<*> {
        if (c) {
            return presenter.dataManager.getMessageByStanzaId(chatMessage.stanzaId)
        }
        return TextHelpers.justEmptyMessage()
    }
}
