/*
 * Builds outgoing file messages for forwarding. For every contact and every media item, it creates
 * a sent ChatMessage, imports the media into a MessageFile and attaches it, so n contacts and m
 * items give at most n×m messages. Messages are ordered by contact, then by item, with rising
 * timestamps. Files flagged deleteAfterSend are removed only after every contact is processed.
 */
package app.media.preview

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.util.AppUtils
import app.util.FileUtil
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import java.io.File
import java.util.concurrent.Callable

/**
 * Creates a [Callable] for processing media or videos and convert them into [ChatMessage]s
 */
class ForwardMessagesBuilder(
    val owner: MediaPresenter,
    val mediaItems: ArrayList<SendableMedia>,
    val contacts: ArrayList<ForwardContact>
) : Callable<Any> {

    override fun call(): ArrayList<ChatMessage> {

        val messages = ArrayList<ChatMessage>()

        // With no media items, nothing is built and cleanup is skipped, so an empty list is
        // returned even when there are contacts.
        if (!mediaItems.isEmpty()) {

            var message: ChatMessage
            var messageFile: MessageFile
            // This counter is shared by both loops, so every message built in one call gets a
            // distinct offset.
            var index = 0

            // Each timestamp is wall-clock time, plus configExpiryMillis when configExpiryValid is
            // set, plus an offset that rises by one per call. For example, 2 contacts and 3 items
            // give offsets 0 to 5, which keeps the messages in build order.
            fun sendTimeStamp(): Long {
                var currentTimeMillis = System.currentTimeMillis()
                if (ConnectionManager.configExpiryValid) {
                    currentTimeMillis += ConnectionManager.configExpiryMillis
                }
                return currentTimeMillis + index++
            }

            for (contact in contacts) {

                for (media in mediaItems) {

                    val pairJid = AppUtils.formatPairNames(
                        UserConfigManager.jid, contact.jid
                    )

                    // Group contacts use the constructor that also takes the user's nickname;
                    // every other chat type uses the shorter one.
                    message = when (contact.chatType == ChatType.GROUP) {

                        true -> ChatMessage(
                            SentOrReceived.SENT.`val`,
                            contact.jid,
                            UserConfigManager.nickname,
                            contact.name,
                            pairJid
                        )

                        else -> ChatMessage(
                            SentOrReceived.SENT.`val`,
                            contact.jid,
                            contact.name,
                            pairJid
                        )
                    }.also {
                        it.stanzaId = AppUtils.generateUuid()
                        it.msgSentByUserJid = UserConfigManager.jid
                        // The timestamp is taken before the import, so an item skipped later still
                        // uses up one offset.
                        it.timeStamp = sendTimeStamp()
                        it.messageStatus = 1
                        // The item's body becomes the message text only when caption equals 1;
                        // otherwise the fixed text MEDIA is used.
                        it.text = when (media.caption == 1) {
                            true -> media.body
                            else -> "MEDIA"
                        }
                        it.messageType = MessageType.FILE.`val`
                    }

                    // Import the media from its uri if it has a path, else from its file path
                    messageFile = when (media.uri != null && AppUtils.isNotBlank(media.uri.path)) {

                        // A uri with a non-blank path takes priority over filePath. A null import
                        // result throws here instead of skipping the item; only an item with
                        // neither source reaches continue.
                        true -> FileUtil.importUri(
                            owner.context,
                            media.uri,
                            media.fileType,
                            media.extension
                        )!!.apply {
                            caption = media.caption
                            body = media.body
                        }

                        else -> when (AppUtils.isNotBlank(media.filePath)) {

                            true -> {

                                // Media from the WhatsApp folder is marked as compressed
                                val whatsAppFile = media.filePath.contains("/WhatsApp/Media")

                                // The same null rule applies here as in the uri branch.
                                FileUtil.importFile(
                                    media.filePath
                                )!!.apply {
                                    // Only this branch sets isCompressed; the uri branch keeps
                                    // whatever importUri returned.
                                    isCompressed = whatsAppFile
                                    caption = media.caption
                                    body = media.body
                                }
                            }

                            else -> null // No uri or path
                        }
                    } ?: continue

                    // This line is reached only after a successful import, so every returned
                    // message carries a MessageFile.
                    message.extensionMessage = messageFile
                    messages.add(message)
                }
            }

            // Clean up
            for (media in mediaItems) {

                // Cleanup must wait until all contacts are done, because each contact imports the
                // same filePath again. Items with an empty filePath are left alone.
                if (media.deleteAfterSend && media.filePath.isNotEmpty()) {

                    File(media.filePath).run {
                        if (exists()) delete()
                    }
                }
            }
        }

        return messages
    }

}
