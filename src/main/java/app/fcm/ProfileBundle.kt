package app.fcm

import app.chat.notify.NotificationHelper
import app.messagesync.ChatMessageManager
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.notification.MyFirebaseMessagingService

/**
 * Sync callback of a push-triggered message fetch: the messages it brought in are shown as
 * notifications through the service's DataManager.
 */
class ProfileBundle(private val service: MyFirebaseMessagingService) : ChatMessageManager.SyncListener {

    override fun onSyncResult(success: Boolean, chatMessages: ArrayList<ChatMessage>) {
        Logger.debug("MyFirebaseMsgService", "onNewMessagesSynced() -> success: $success")
        if (chatMessages.size > 0) {
            NotificationHelper.notifyIncomingMessages(service.messageRepository, chatMessages)
        }
    }
}
