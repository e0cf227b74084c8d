/*
 * Handles the server reply for a message sent through the API. A matching stanza id reports SENT
 * through the connection manager. Every path, success, HTTP error or exception, clears isSending
 * and calls sendNextMessage, so the queue keeps moving.
 */
package app.messagesync

import app.api.chat.model.SendOfflineMsgOnApiRes
import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.enums.MessageStatus
import com.norsalor.altmessenger.service.SendMessageOnApiService
import java.net.HttpURLConnection
import retrofit2.Response

/**
 * Observer on ongoing messages
 */
internal class OngoingMessageObserver(private val service: SendMessageOnApiService) : SilentDisposableObserver<Response<SendOfflineMsgOnApiRes>>() {
    /**
     * Clears the sending flag before asking for the next message.
     */
    override fun onError(e: Throwable) {
        Logger.e(e)
        service.isSending = false
        service.sendNextMessage()
    }

    override fun onNext(response: Response<SendOfflineMsgOnApiRes>) {
        // Only HTTP 200 is examined; any other code skips the status update and just advances the
        // queue.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            val result = response.body()
            // The reply must echo the stanza id of the message currently being sent, compared
            // case-insensitively. currentMessage must be non-null here, or the assertion throws.
            if (result != null && result.getStanzaId().equals(service
                    .currentMessage!!.stanzaId, ignoreCase = true)) {
                val connectionManager = ApplicationLoader
                    .connectionManager
                if (connectionManager != null) {
                    connectionManager.sendStatusForStanza(
                        service.currentMessage!!.stanzaId,
                        MessageStatus.SENT.getVal())
                }
            }
            service.isSending = false
            service.sendNextMessage()
        } else {
            service.isSending = false
            service.sendNextMessage()
        }
    }
}
