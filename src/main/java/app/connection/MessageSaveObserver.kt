/*
 * Dispatches a chat message through ConnectionManager each time its save stream emits or fails, so
 * a failed save is logged and the message is still sent.
 */
package app.connection

import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage

class MessageSaveObserver(private val connectionManager: ConnectionManager,
                          private val message: ChatMessage):
        SilentDisposableObserver<ChatMessage>() {
    override fun onNext(t: ChatMessage) {
        dispatchMessage()
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        dispatchMessage()
    }

    private fun dispatchMessage() {
        connectionManager.dispatchChatMessage(message)
    }
}
