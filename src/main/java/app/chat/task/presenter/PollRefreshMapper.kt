package app.chat.task.presenter

import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

class PollRefreshMapper(private val messageHdlr: PollResultPresenter, private val message: ChatMessage) : ObservableMapper<Any, Observable<ChatMessage>> {
    @Throws(Exception::class)
    override fun apply(b: Any): Observable<ChatMessage> {
        // The input is the save result. On success the message is read back by stanza id;
        // otherwise justEmptyMessage() is used.
        val isSaved = b as Boolean
        return if (isSaved) {
            messageHdlr.dataManager.getMessageByStanzaId(message.stanzaId!!)
        } else {
            @Suppress("UNCHECKED_CAST")
            (TextHelpers.justEmptyMessage() as Observable<ChatMessage>)
        }
    }

}
