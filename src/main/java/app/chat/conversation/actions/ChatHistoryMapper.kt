/*
 * Maps each input text to a composing notice (flag true) sent to the chat's other party, and
 * returns sendComposing's result. The text itself is unused, and a non-ThreadView view or a null
 * chat type or jid throws.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import com.norsalor.altmessenger.application.ApplicationLoader
import io.reactivex.functions.Function

class ChatHistoryMapper(private val presenter: ChatPresenter): Function<CharSequence, Boolean>{
    override fun apply(text: CharSequence) =
        ApplicationLoader.connectionManager.sendComposing(
        (presenter.view as ThreadView).getChatType()!!,
        (presenter.view as ThreadView).getOthersJid()!!,
        true
    )
}
