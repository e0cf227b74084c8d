package app.fcm

import app.chat.notify.NotificationHelper
import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.notification.MyFirebaseMessagingService

/**
 * Callback of a push message stored through the service's DataManager: the stored message is shown
 * as a notification, with the badge count the push carried.
 */
class ChatMessageCallback(
    private val service: MyFirebaseMessagingService,
    private val badge: Int
) : SilentDisposableObserver<ChatMessage>() {

    override fun onNext(chatMessage: ChatMessage) {
        Logger.debug("MyFirebaseMsgService", "onChatMessageSaved() -> badge: $badge")
        NotificationHelper.showMessageNotification(service.messageRepository, chatMessage, badge)
    }
}
