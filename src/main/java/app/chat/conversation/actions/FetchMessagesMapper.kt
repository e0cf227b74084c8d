/*
 * Maps any Boolean to a composing-stopped notice (flag false) sent to the chat's other party, and
 * returns sendComposing's result. TypingObserver uses it as the delayed end of typing.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import com.norsalor.altmessenger.application.ApplicationLoader
import io.reactivex.functions.Function

class FetchMessagesMapper(private val presenter: ChatPresenter) : Function<Boolean, Boolean> {
    override fun apply(value: Boolean): Boolean {
        return ApplicationLoader.connectionManager.sendComposing(
            (presenter.view as ThreadView).getChatType()!!,
            (presenter.view as ThreadView).getOthersJid()!!,
            false
        )
    }
}
