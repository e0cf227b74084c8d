package app.connection

import app.messaging.MessageQueue
import app.chat.data.DataManager
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.MessageStatus
import com.norsalor.altmessenger.enums.SentMessageStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.sm.StreamManagementException

class SendPacketManager(
        val connectionManager: ConnectionManager,
        val dataManager: DataManager)
    : MessageQueue.Listener {

    var sendQueue = MessageQueue(this)

    @Throws(Exception::class)
    fun sendChatMessage(message: ChatMessage): SentMessageStatus {
        Logger.d("SendPacketManager", "sending chat message...")

        // When disconnected, the API retry is chosen before the message is converted.
        if (connectionManager.isDisconnected()) {
            Logger.d("SendPacketManager", "not connected, retry sending over api")
            return SentMessageStatus.RetryOverApi
        }

        // A message that cannot be converted is not retried on any channel.
        val stanza = MessageConverter.toXmppMessage(message, false) ?: return SentMessageStatus.FailedNoRetry

        if (connectionManager.isConnected()) {
            val connection = connectionManager.connection!!

            // The ack listener goes on before the stanza goes out, so an ack that comes back at once
            // is not missed. If stream management turns off in between, the result is RetryOverApi.
            // Flushes close together (a screen's result, the screen below resuming) load the same
            // unsent message: one acknowledged since (the entity they share reads 2) or still
            // awaiting its ack (Smack sends that again itself) went out already.
            try {
                val stanzaId = stanza.stanzaId
                if (message.messageStatus == MessageStatus.NOT_SENT.getVal() && requestAck(stanzaId, message)) connection.sendStanza(stanza)
                return SentMessageStatus.SentSuccess

            } catch (e: StreamManagementException.StreamManagementNotEnabledException) {
                e.printStackTrace()
            }
        }
        return SentMessageStatus.RetryOverApi
    }

    override fun onMessageProcessed(chatMessage: ChatMessage) {
        Logger.d("SendPacketManager", "onMessageProcessed()")

        // shift the message timestamp by the server time offset when one is known
        Logger.d("SendPacketManager", "updateTimestampAsPerServerTimestamp()")
        val currentTimeMillis = System.currentTimeMillis()
        // Example: local time 1000 with an offset of -200 gives 800.
        chatMessage.timeStamp = if (ConnectionManager.configExpiryValid)
            currentTimeMillis + ConnectionManager.serverTimeOffset
        else
            currentTimeMillis

        dataManager.updateStoredMessage(chatMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendMessageObserver(this))
    }

    /** False when a listener was waiting for this stanza id already: it was sent and awaits its ack. */
    @Throws(StreamManagementException.StreamManagementNotEnabledException::class)
    fun requestAck(stanzaId: String, message: ChatMessage): Boolean {
        Logger.d("SendPacketManager", "request ack for: stanzaId: $stanzaId")

        // Without stream management, no listener is added and the status is never updated.
        if (connectionManager.connection!!.isSmEnabled) {
            return null == connectionManager.connection!!.addStanzaIdAcknowledgedListener(stanzaId, StanzaListener { packet ->
                Logger.d("Acknowledgement", "ack received: $packet")

                if (AppUtils.isNotBlank(packet.stanzaId)) {
                    // The message is set to status 2 only when the ack has a stanza id.
                    // at once too: Smack drops this listener before it calls it, and the stored status
                    // follows later, so a flush in between finds the shared entity sent
                    message.messageStatus = MessageStatus.SENT.getVal()
                    connectionManager.sendStatusForStanza(packet.stanzaId, MessageStatus.SENT.getVal())
                }
            })
        }
        return true
    }

}
