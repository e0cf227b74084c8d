/*
 * Sends each ChatMessage through SendPacketManager and reacts to the outcome. A RetryOverApi
 * status passes the message's stanza id to the send-message service. Smack's not-connected and
 * no-response failures are logged and reported through AppUtils.notifySubject.
 */
package app.connection

import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.SentMessageStatus
import app.util.AppUtils
import app.util.Logger
import org.jivesoftware.smack.SmackException

class SendMessageObserver(private val sendManager: SendPacketManager) :
    SilentDisposableObserver<Any>() {

    override fun onNext(o: Any) {
        val message = o as ChatMessage
        // Locking on sendManager stops this send from overlapping any other code that synchronizes
        // on the same object.
        synchronized(sendManager) {
            Logger.debug("SendPacketManager", "trySendingMessage()")
            try {
                val retry = sendManager.sendChatMessage(message)
                Logger.log("SendPacketManager", "onMessageProcessed() -> $retry")
                if (retry == SentMessageStatus.RetryOverApi) {
                    Logger.log("SendPacketManager", "onMessageProcessed() -> send message using api")
                    ApplicationLoader.startSendMessageService(ApplicationLoader.appContext,message.stanzaId)
                }
            } catch (ex: SmackException.NotConnectedException) {
                Logger.log("SendPacketManager", "onMessageProcessed() ->${ex.message}")
                Logger.logException(ex)
                AppUtils.notifySubject()
            } catch (ex: SmackException.NoResponseException) {
                Logger.log("SendPacketManager", "onMessageProcessed() ->${ex.message}")
                Logger.logException(ex)
                AppUtils.notifySubject()
            } catch (ex: Exception) {
                Logger.log("SendPacketManager", "onMessageProcessed() ->${ex.message}")
                Logger.logException(ex)
            }

        }
    }

}
