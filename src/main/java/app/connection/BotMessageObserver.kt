/*
 * Notifies the connection manager of each incoming bot message, then passes the source's messages
 * to downloadDraravoMediaFiles when the list is not empty.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.BotMessage

class BotMessageObserver(val source: BotMessageSource) : SilentDisposableObserver<BotMessage>() {

    override fun onNext(message: BotMessage) {
        ConnectionManager.notifyBotMessage(source.connectionManager,message)
        if (source.messages.isNotEmpty())
         source.connectionManager.downloadDraravoMediaFiles(source.messages)
    }

}
