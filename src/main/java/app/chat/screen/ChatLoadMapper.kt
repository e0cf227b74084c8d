/*
 * Ignores each incoming item and maps it to the result of sending a composing state of true. The
 * chat type and jid come from the presenter's view.
 */
package app.chat.screen

import com.norsalor.altmessenger.application.ApplicationLoader
import io.reactivex.functions.Function as ObservableMapper

class ChatLoadMapper(private val presenter: ThreadPresenter) : ObservableMapper<Any, Any> {

    override fun apply(composingText: Any): Any {
        return ApplicationLoader.connectionManager.sendComposing(presenter.view.chatType, presenter.view.jid, true)
    }

}
