/*
 * Runs after a poll save: when the save emitted true, the message is reloaded by its stanza id so
 * the caller gets the stored state; otherwise TextHelpers.justEmptyMessage() is emitted instead.
 */
package app.chat.task.presenter

import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

class PollRefreshMapper(private val presenter: PollResultPresenter, private val message: ChatMessage) : ObservableMapper<Any, Observable<ChatMessage>> {
    @Throws(Exception::class)
    override fun apply(saved: Any): Observable<ChatMessage> {
        val isSaved = saved as Boolean
        return if (isSaved) {
            presenter.dataManager.getMessageByStanzaId(message.stanzaId!!)
        } else {
            @Suppress("UNCHECKED_CAST")
            (TextHelpers.justEmptyMessage() as Observable<ChatMessage>)
        }
    }

}
