/*
 * Turns received chat messages into Android system notifications. notifyIncomingMessages keeps
 * only received messages and looks up each sender's contact on an IO thread. It pairs each contact
 * with its mute flag through MuteStatusPairer and calls showMessageNotification on the main thread
 * for unmuted chats. showMessageNotification ensures a per-chat-type channel exists on Android O
 * and later, builds a preview line from the message type (rewriting mention tags with
 * formatMentions), and posts a notification that opens the chat. toNotificationId supplies the one
 * integer used as both notification id and PendingIntent request code.
 */
package app.chat.notify

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.SilentDisposableObserver
import app.util.AppUtils
import chat.message.task.ChatParams
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import app.presence.PresenceUtil

object NotificationHelper {
    // Messages without an id get the next value of a running counter
    fun toNotificationId(messageId: Long?): Int {
        // Ids below Int.MAX_VALUE pass through, so 42 stays 42; larger ids fold their high 32 bits
        // into the low 32 with xor, so 4294967301 (high word 1, low word 5) becomes 4, and
        // distinct large ids can collide.
        return when {
            messageId == null -> NotificationIdGenerator.counter.incrementAndGet()
            messageId < Int.MAX_VALUE -> messageId.toInt()
            else -> (messageId xor (messageId ushr 32)).toInt()
        }
    }

    object NotificationIdGenerator {
        /**
         * Starts at 1, so the first message without an id gets 2; incrementAndGet hands out
         * distinct values even across threads.
         */
        val counter = AtomicInteger(1)
    }

    fun showMessageNotification(
        dataManager: DataManager,
        chatMessage: ChatMessage,
        notifyIndex: Int
    ) {
        if(UserConfigManager.notificationsEnabled) return
        val context = ApplicationLoader.appContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (AppUtils.isBlank(chatMessage.msgToOrFromJid)) return
        val defaultUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // This id is used for chat types other than group and one-to-one, and it is the id passed
        // before Android O, where NotificationCompat ignores channels; groups use 101 and
        // one-to-one chats 201, which gives each its own channel.
        var notificationChannelId = "2165707"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName: String = when (chatMessage.chatTypeEnum) {
                ChatType.GROUP -> {
                    notificationChannelId = "101"
                    context.getString(R.string.notification_channel_group)
                }

                ChatType.ONE_TO_ONE -> {
                    notificationChannelId = "201"
                    context.getString(R.string.notification_channel_individual)
                }

                else -> "Others"
            }
            // Runs for every notification, but createChannel skips ids already registered, so
            // renaming or retuning a channel there does not reach devices that already have it.
            createChannel(
                notificationManager,
                notificationChannelId,
                notificationChannelName,
                defaultUri
            )
        }

        val chatTypeEnum = chatMessage.chatTypeEnum
        val isGroup = chatTypeEnum == ChatType.GROUP
        // Groups title the notification with the group name and prefix previews with the sender;
        // one-to-one chats use the peer's name as title, so userName stays empty for them.
        val title = if (isGroup) chatMessage.groupName else chatMessage.msgToOrFromUserName
        val userName = if (isGroup) chatMessage.msgToOrFromUserName else ""
        // A null result, such as an unknown message type, a file of another type or a fame without
        // both appreciated fields, stops the notification at the blank check below.
        val channelDescription: String? = when (chatMessage.messageTypeEnum) {
            MessageType.TEXT -> {
                if (isGroup) {
                    "$userName: ${formatMentions(chatMessage.text)}"
                } else {
                    formatMentions(chatMessage.text)
                }
            }

            MessageType.VOICE_RECORDING -> {
                if (isGroup) "$userName: \uD83C\uDFA4 ${chatMessage.text}"
                else "\uD83C\uDFA4 ${chatMessage.text}"
            }

            MessageType.FILE -> {
                chatMessage.messageFile?.run {
                    val prefix = if (isGroup) "$userName: " else ""
                    when (fileType) {
                        FileType.DOC -> "${prefix}\uD83D\uDCCE Document"
                        FileType.IMAGE -> "${prefix}\uD83D\uDCF7 Photo"
                        FileType.VIDEO -> "${prefix}\uD83C\uDFA5 Video"
                        FileType.AUDIO -> "${prefix}\uD83C\uDF99\uFE0F Audio"
                        FileType.GIF -> "${prefix}\uD83D\uDC7E GIF"
                        else -> null
                    }
                }
            }

            MessageType.LOCATION -> {
                if (isGroup) "$userName: \uD83D\uDCCC Location" else "\uD83D\uDCCC Location"
            }

            MessageType.POLL_SUBMIT, MessageType.POLL_MESSAGE -> {
                "\uD83D\uDCCA $userName has invited you to participate in a poll"
            }

            MessageType.POLL_FINISHED -> {
                "\uD83D\uDCCA Final Poll Result"
            }

            MessageType.GIPHY -> {
                chatMessage.text
            }

            MessageType.FAME_CREATED -> {
                chatMessage.messageFame?.run {
                    if (!AppUtils.isBlank(appreciatedJid) && !AppUtils.isBlank(appreciatedName)) {
                        val appreciated = if (UserConfigManager.username != appreciatedJid)
                            appreciatedName else "You"
                        "\uD83D\uDCCB $userName has appreciated $appreciated"
                    } else null
                }
            }

            MessageType.TASK_ASSIGNED -> {
                "\uD83D\uDCCB $userName has assigned a task"
            }

            MessageType.TASK_CANCELLED -> {
                "\uD83D\uDCCB $userName has cancelled the task"
            }

            MessageType.TASK_COMPLETED -> {
                "\uD83D\uDCCB $userName has completed the task"
            }

            MessageType.TASK_DELETED -> {
                "\uD83D\uDCCB $userName has deleted the task"
            }

            MessageType.INFO_TASK2 -> {
                "\uD83D\uDCCB $userName has updated the task"
            }

            MessageType.TASK2 -> {
                val task = chatMessage.messageTask
                // Each side reads "You" when its jid matches the current user's jid, and the
                // stored name otherwise.
                val recipient = if (task.assigneeJid == UserConfigManager.getJid()) "You" else task.assigneeName
                val sender = if (task.creatorJid != UserConfigManager.getJid()) task.creatorName
                else "You"
                "\uD83D\uDCCB $sender has assigned a task to $recipient"
            }

            else -> null
        }
        if (AppUtils.isBlank(title) || AppUtils.isBlank(channelDescription)) return

        val jid = AppUtils.toBareJid(chatMessage.msgToOrFromJid)
        val chatParams = ChatParams(
            chatType = chatTypeEnum,
            groupType = chatMessage.groupTypeEnum,
            jid = jid,
            title = title!!,
            colorCode = "#ee4180",
            subTitle = null
        )
        // Because this id serves as both notification id and request code, a repeated message id
        // replaces the shown notification, and FLAG_UPDATE_CURRENT refreshes the matching
        // PendingIntent's extras rather than keeping the old chat parameters.
        val requestCode = toNotificationId(chatMessage.messageId)
        val intent = ChatActivity.IntentFactory.createIntent(context, chatParams)
        // Puts the manifest parent chain of DashboardActivity under the chat intent, so back
        // navigation from a chat opened here follows that stack; FLAG_IMMUTABLE is required on
        // Android 12 and later.
        val pendingIntent = TaskStackBuilder.create(context).run {
            addParentStack(DashboardActivity::class.java)
            addNextIntent(intent)
            getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        // Priority and setDefaults act only below Android O; from O on, the channel's importance,
        // sound, lights and vibration apply instead.
        val builder = NotificationCompat.Builder(context, notificationChannelId)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setContentTitle(title)
        builder.setContentText(channelDescription)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(channelDescription))
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setAutoCancel(true)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setContentIntent(pendingIntent)

        val notification: Notification = builder.build()
        // Badge counting is best effort: an exception is printed and the notification is still
        // posted. The Xiaomi call receives the built notification, so it must follow build() and
        // precede notify().
        try {
            PresenceUtil.updateCount(notifyIndex)
            if (Build.MANUFACTURER.equals("Xiaomi", true)){
            PresenceUtil.xiaomiHandler.applyCount(
                    ApplicationLoader.appContext,
                    notifyIndex,
                    notification)}
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notificationManager.notify(requestCode, notification)
    }

    private var emojiHashSet: HashSet<String> = hashSetOf(
        "2165707", "1883740", "1077498", "1749823", "3714697",
        "2060312", "1802800"
    )

    // Each tagged mention (8-character tag on both sides, "<value>,<name>" inside)
    // becomes " @name " wrapped in 0x02 marker characters
    fun formatMentions(text: String): String {
        // Matches come from the original text while edits go to formattedText; replace swaps every
        // occurrence, so a repeated mention is rewritten on its first match and later matches
        // change nothing.
        var formattedText = text
        // The lazy group stops at the next tag, so adjacent mentions match separately; '.' does
        // not cross line breaks.
        val pattern = Pattern.compile("-ashhas-(.*?)-ashhas-")
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val mentionText = text.substring(matcher.start(), matcher.end())
            // The match starts and ends with '-', so trim removes nothing; dropping 8 characters
            // per side turns "-ashhas-u42,Ann-ashhas-" into "u42,Ann".
            val mentionTextNeat = mentionText.trim { it <= ' ' }.substring(
                8,
                mentionText.length - 8
            )
            val namesArray = mentionTextNeat.split(",")
            // Only inner text with exactly one comma is rewritten: "u42,Ann" gives " @Ann "
            // between 0x02 characters, while text without a comma or with a comma in the name
            // stays raw.
            if (namesArray.size == 2) {
                val name = namesArray[1].trim { it <= ' ' }
                val originalText = "\u0002 @$name \u0002"
                formattedText = formattedText.replace(mentionText, originalText)
            }
        }
        return formattedText
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(
        notificationManager: NotificationManager,
        channelId: String,
        channelName: String, uri: Uri?
    ) {
        // Android keeps an existing channel's settings, so everything below applies only when a
        // channel id is first created.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val notificationChannel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.setShowBadge(true)
            notificationChannel.description = channelName

            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED

            if (uri != null) notificationChannel.setSound(
                uri,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )

            // Alternating off and on durations in milliseconds: no delay, 100 buzz, 150 pause, 100
            // buzz, no trailing wait.
            notificationChannel.vibrationPattern = longArrayOf(0, 100, 150, 100, 0)
            notificationChannel.enableVibration(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    fun notifyIncomingMessages(dataManager: DataManager, chatMessages: ArrayList<ChatMessage>) {
        // switchMap disposes the previous contact lookup when the next received message arrives,
        // so a lookup that has not emitted by then yields no notification. The whole list is
        // emitted at once, so with asynchronous lookups only later messages may get through.
        // Notifications from here pass notifyIndex 0.
        Observable.just(chatMessages)
            .flatMapIterable { it }
            .filter { it.sentOrReceivedEnum == SentOrReceived.RECEIVED }
            .switchMap { chatMessage ->
                dataManager.getContactDetail(chatMessage.msgToOrFromJid)
                    .map(MuteStatusPairer(chatMessage))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SilentDisposableObserver<Pair<Boolean, ChatMessage>>() {
                override fun onNext(t: Pair<Boolean, ChatMessage>) {
                    // first is the contact's mute flag, so muted chats stay silent.
                    if (!t.first)
                        showMessageNotification(dataManager, t.second, 0)
                }
            })
    }
}
