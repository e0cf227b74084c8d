package app.connection

import com.norsalor.altmessenger.data.entity.BotMessage

/**
 * Receives a bot message after its downloaded media was written to the database and passes it
 * on to the open bot screen.
 */
class MessageUpdateObserver(private val connectionManager: ConnectionManager) : SilentDisposableObserver<Any>() {

    override fun onNext(o: Any) {
        ConnectionManager.notifyBotMessage(connectionManager, o as BotMessage)
    }
}
