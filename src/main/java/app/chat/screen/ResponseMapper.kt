/*
 * Maps a Boolean emission to the result of sending a composing state of false for the current chat
 * type and jid.
 */
package app.chat.screen

import io.reactivex.functions.Function
import com.norsalor.altmessenger.application.ApplicationLoader

class ResponseMapper<T, R>(
    private val presenter: ThreadPresenter
) : Function<Any, Any> {

    override fun apply(response: Any): Any {
        // The value is unused, and a non-Boolean emission makes the cast throw. connectionManager
        // is force-unwrapped, so a null one throws too.
        response as Boolean
        return ApplicationLoader.connectionManager!!.sendComposing(presenter.view.chatType, presenter.view.jid, false)
    }
}
