/*
 * showNotification sets up the channel and default sound, builds an intent that opens the sender's
 * bot conversation, and posts the notification under an id taken from the message id.
 * notificationManager is fetched once, when the object is built, and reused on each call.
 */
package app.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.chat.data.DataManager
import app.chat.notify.NotificationHelper
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

/**
 * Shows the system notification for a received bot message while the bot screen is closed.
 * Tapping it opens the bot conversation.
 */
class BotMessageNotifier(val context: Context, val dataManager: DataManager) {

    val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun showNotification(botMessage: BotMessage) {
        Logger.debug(logTag, "showNotification()")
        val channelId = context.getString(R.string.default_notification_channel_id)
        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Notification channels exist only from API 26; on older versions the sound comes from
        // setSound on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(notificationManager, channelId,
                    context.getString(R.string.default_notification_channel_name), defaultUri)
        }
        val title = botMessage.senderName ?: ""
        // Falls back from the notification body to the chat-history label and then to an empty
        // string, so a message with neither still posts, with blank text.
        val text = botMessage.notification?.body ?: botMessage.labelForChatHistory ?: ""
        val intent = BotActivity.newIntent(context, botMessage.senderJid ?: "", title, "", "")
        // The request code is the hash of the sender jid. A later message from the same sender
        // therefore matches this PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
        val pendingIntent = PendingIntent.getActivity(context, (botMessage.senderJid ?: "").hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setSound(defaultUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        notificationManager.notify(NotificationHelper.toNotificationId(botMessage.messageId), notification)
    }

    companion object {
        const val logTag = "BotMessageNotifier"
    }
}
