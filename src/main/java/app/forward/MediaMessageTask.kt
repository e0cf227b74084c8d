/*
 * Builds one FILE-type ChatMessage for each contact and each media item, importing the media into
 * a message file record from its URI or its file path. A message is left out when its import
 * returns null or its media has neither a usable URI path nor a file path. After all contacts are
 * handled, the source file of each media item marked deleteAfterSend is removed. An empty media
 * list returns an empty list and deletes nothing.
 */
package app.forward

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.media.preview.SendableMedia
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

class MediaMessageTask(
    private val presenter: ForwardPresenter,
    private val mediaList: ArrayList<SendableMedia>,
    private val contacts: ArrayList<ForwardContact>
) : Callable<ArrayList<ChatMessage>> {

    override fun call(): ArrayList<ChatMessage> {
        val helper = FileUtil.Companion
        val chatMessages = ArrayList<ChatMessage>()
        if (mediaList.isNotEmpty()) {
            // i keeps counting across all contacts and media, and it still advances for messages
            // that are later dropped; with 2 contacts and 3 media the offsets run from 0 to 5.
            var i = 0
            for (contact in contacts) {
                for (media in mediaList) {
                    val chatMessage: ChatMessage
                    val otherJid = contact.jid
                    val roomId = AppUtils.formatPairNames(UserConfigManager.jid, otherJid)
                    if (contact.chatType === ChatType.GROUP) {
                        chatMessage = ChatMessage(
                            SentOrReceived.SENT.`val`,
                            otherJid,
                            UserConfigManager.nickname,
                            contact.name,
                            roomId
                        )
                    } else {
                        chatMessage =
                            ChatMessage(SentOrReceived.SENT.`val`, otherJid, contact.name, roomId)
                    }

                    chatMessage.stanzaId = AppUtils.generateUuid()
                    chatMessage.msgSentByUserJid = UserConfigManager.jid
                    val currentMills: Long =
                        if (ConnectionManager.configExpiryValid) System.currentTimeMillis() + ConnectionManager.configExpiryMillis else System.currentTimeMillis()
                    // each message gets its own timestamp, one millisecond apart
                    chatMessage.timeStamp = currentMills + i++
                    chatMessage.messageStatus = 1

                    chatMessage.setText("MEDIA")
                    chatMessage.messageType = MessageType.FILE.`val`

                    // The URI is used when it is non-null with a non-blank path, otherwise
                    // filePath. The import is called again for each contact rather than once per
                    // media item.
                    val imported: MessageFile? =
                        if (media .uri != null && AppUtils.isNotBlank(media .uri.getPath())) {
                            helper.importUri(
                                presenter.context,
                                media .uri,
                                media.fileType,
                                media .extension
                            )
                        } else if (AppUtils.isNotBlank(media.filePath)) {
                            helper.importFile(media.filePath)
                        } else {
                            null
                        }

                    // A null import drops only this contact's message for that media; the loop
                    // goes on with the next item.
                    if (imported != null) {
                        chatMessage.extensionMessage = imported
                        chatMessages.add(chatMessage)
                    }
                }
            }
            // Deletion waits until every contact has imported, because a file-path import for a
            // later contact needs the source file to still exist.
            for (sendableMedia in mediaList) {
                // Only the filePath source is deleted, so a URI-imported item is removed only if
                // it also has a non-empty filePath. If any import threw, this loop never runs.
                if (sendableMedia.deleteAfterSend && sendableMedia.filePath.length > 0) {
                    val file = File(sendableMedia.filePath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }

        return chatMessages
    }

}
