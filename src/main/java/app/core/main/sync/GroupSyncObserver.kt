package app.core.main.sync

import app.api.chat.model.SendOfflineMsgOnApiReq
import app.config.UserConfigManager
import app.connection.MessageConverter
import app.connection.SilentDisposableObserver
import app.messagesync.OngoingMessageObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.service.SendMessageOnApiService

/**
 * Receives the message SendMessageOnApiService has prepared and sends it over REST as the XMPP
 * stanza XML (sendOfflineMessage). OngoingMessageObserver handles the reply. A message that
 * cannot be converted, or a failure, moves on to the next queued message.
 */
class GroupSyncObserver(private val service: SendMessageOnApiService) : SilentDisposableObserver<ChatMessage>() {

    override fun onError(e: Throwable) {
        Logger.e(e)
        service.isSending = false
        service.sendNextMessage()
    }

    override fun onNext(message: ChatMessage) {
        val stanza = MessageConverter.toXmppMessage(message, false)
        if (stanza == null) {
            service.isSending = false
            service.sendNextMessage()
            return
        }
        val request = SendOfflineMsgOnApiReq(
            UserConfigManager.domainName ?: "",
            UserConfigManager.jid ?: "",
            message.stanzaId,
            stanza.toXML(null).toString()
        )
        service.subscribeWithObserver(
            service.dataManager.sendOfflineMessage(service.dataManager.versionCode, request),
            OngoingMessageObserver(service)
        )
    }
}
