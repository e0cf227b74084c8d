/*
 * Builds outgoing ChatMessage objects, either plain or as replies in a thread. createBaseMessage
 * checks that the current user has a nickname and JID, and blocks self-messages unless allowed. It
 * fills in sender, receiver, pair id, a new stanza id, a timestamp and a status.
 * createThreadMessage builds on it, links the reply to its parent, and attaches a Gson-made copy
 * of the parent whose stored ids are cleared.
 */
package chat.message.task

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.MessageLocation
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.google.gson.Gson

class ChatMessageFactory {

    /**
     * A shared instance and a single Gson serve every caller; the Gson is used only to copy parent
     * messages.
     */
    companion object {
        val instance = ChatMessageFactory()
        val gson = Gson()
    }

    /**
     * Returns null whenever createBaseMessage does, for example if the user's nickname or JID is
     * blank or the target is the user's own JID while self-messages are not allowed.
     */
    fun createThreadMessage(receiverJid: String, receiverNickName: String, chatType: ChatType, groupType: GroupType, parentMessage: ParentMessage, allowSelfMessage: Boolean): ChatMessage? {
        val sendingMessage = createBaseMessage(receiverJid, receiverNickName, chatType, groupType, allowSelfMessage)
        if (sendingMessage != null) {
            sendingMessage.parentStanzaId = parentMessage.stanzaId
            sendingMessage.isThread = true
            sendingMessage.isLastThreadMessage = true
            sendingMessage.threadCreatedByJid = parentMessage.senderJid

            //parent message
            val immutableMessage = gson.fromJson(gson.toJson(parentMessage), ParentMessage::class.java)
            // The Gson round trip above makes a new object, so the edits below do not touch
            // parentMessage; a missing sender name falls back to the current user's nickname.
            if (null == immutableMessage.senderName) {
                immutableMessage.senderName = UserConfigManager.getNickname()
            }
            // Clearing parentMessageId on the copy, and the type-specific ids below, keeps the
            // embedded parent detached from the ids of the stored parent rows.
            immutableMessage.parentMessageId = null


            // Each branch casts the extension to the class for that message type, so a mismatched
            // extension throws ClassCastException; other types keep the extension carried over by
            // the copy unchanged.
            when (parentMessage.messageType) {

                MessageType.FILE,
                MessageType.VOICE_RECORDING -> {
                    val immutableExtensionMessage = gson.fromJson(gson.toJson(parentMessage.extensionMessage
                            as MessageFile), MessageFile::class.java)
                    immutableExtensionMessage.fileId = null
                    immutableMessage.extensionMessage = immutableExtensionMessage
                }
                MessageType.LOCATION -> {
                    val immutableExtensionMessage = gson.fromJson(gson.toJson(parentMessage.extensionMessage
                            as MessageLocation), MessageLocation::class.java)
                    immutableExtensionMessage.locationId = null
                    immutableMessage.extensionMessage = immutableExtensionMessage
                }
                MessageType.LINK_PREVIEW -> {
                    val immutableExtensionMessage = gson.fromJson(gson.toJson(parentMessage.extensionMessage
                            as MessageLinkPreview), MessageLinkPreview::class.java)
                    immutableExtensionMessage.linkPreviewId = null
                    immutableMessage.extensionMessage = immutableExtensionMessage
                }
                MessageType.TASK2 -> {
                    val immutableExtensionMessage = gson.fromJson(gson.toJson(parentMessage.extensionMessage
                            as MessageTask), MessageTask::class.java)
                    immutableExtensionMessage.messageTaskId = null
                    immutableMessage.extensionMessage = immutableExtensionMessage
                }
                else -> {

                }
            }

            // The reply is already marked as thread member and latest thread message;
            // threadCreatedByJid takes the parent's sender.
            sendingMessage.parentExtensionMessage = immutableMessage
            return sendingMessage
        }
        return null
    }

    fun createBaseMessage(receiverJid: String, receiverNickName: String,
                          chatType: ChatType, groupType: GroupType, allowSelfMessage: Boolean): ChatMessage? {
        // A blank nickname or JID for the current user means no message can be built, so null is
        // returned.
        if (AppUtils.isBlank(UserConfigManager.getNickname()) || AppUtils.isBlank(UserConfigManager.getJid())) {
            return null
        }
        if (!allowSelfMessage && (receiverJid == UserConfigManager.getJid())) {
            return null
        }
        // The pair id is built from the user's JID and the receiver's JID by
        // AppUtils.formatPairNames.
        val sendingMessageChatPairId = AppUtils.formatPairNames(UserConfigManager.getJid(), receiverJid)
        val sendingMessage =
                if (chatType == ChatType.GROUP) {
                    ChatMessage(SentOrReceived.SENT.getVal(), receiverJid, UserConfigManager.getNickname(), receiverNickName, sendingMessageChatPairId).also {
                        it.groupType = groupType.getVal()
                    }
                } else {
                    ChatMessage(SentOrReceived.SENT.getVal(), receiverJid, receiverNickName, sendingMessageChatPairId)
                }
        // Each message gets a freshly generated stanza id, which thread replies later use as
        // parentStanzaId.
        sendingMessage.stanzaId = AppUtils.generateUuid()
        sendingMessage.msgSentByUserJid = UserConfigManager.getJid()


        val currentTime = System.currentTimeMillis()
        // When the config expiry is valid, the offset is added, so a current time of 1,000,000
        // with configExpiryMillis 5,000 gives a timestamp of 1,005,000; otherwise the current time
        // is used as is.
        sendingMessage.timeStamp = if (ConnectionManager.isConfigExpiryValid) {
            currentTime + ConnectionManager.configExpiryMillis
        } else {
            currentTime
        }
        sendingMessage.messageStatus = 1
        return sendingMessage
    }
}
