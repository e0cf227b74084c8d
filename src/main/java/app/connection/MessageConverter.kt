/*
 * Builds an outgoing Smack Message stanza from a stored ChatMessage. The stanza is addressed to
 * the chat's jid, typed groupchat or chat, and given the stored stanza id. It carries an
 * InfoExtension with the sender nickname, chat details, thread and reply markers, send time and
 * forward count. A payload extension is then added for each message type, and some types replace
 * the body with URL-encoded text. The result is null whenever a required piece is missing.
 */
package app.connection

import app.config.UserConfigManager
import app.util.AppUtils
import app.xmpp.extension.DirectReplyExtension
import app.xmpp.extension.FameExtension
import app.xmpp.extension.FileMessageExtension
import app.xmpp.extension.InfoExtension
import app.xmpp.extension.LinkPreviewExtension
import app.xmpp.extension.LocationExtension
import app.xmpp.extension.ParentMessageExtension
import app.xmpp.extension.PollExtension
import app.xmpp.extension.TaskMessageExtension
import app.xmpp.extension.TodoExtension
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.MessageType
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate

object MessageConverter {

    /**
     * When fromSelf is true the from address is the user's own bare jid; otherwise from is left
     * unset.
     */
    fun toXmppMessage(item: ChatMessage, fromSelf: Boolean) : Message? {

        // A message without a stanza id cannot be built, so null is returned before any jid is
        // parsed.
        val stanzaId = item.stanzaId ?: return null

        val entityBareFrom = JidCreate.entityBareFrom(item.msgToOrFromJid)
        val isGroup = item.chatTypeEnum == ChatType.GROUP
        val xmppType = if (isGroup) Message.Type.groupchat else Message.Type.chat
        val message = Message(entityBareFrom, xmppType)

        if (fromSelf) {
            val bareJid = JidCreate.entityBareFrom(UserConfigManager.jid)
            message.from = bareJid
        }
        message.stanzaId = stanzaId

        val messageType = item.messageTypeEnum

        // For groups, the second field is the URL-encoded group name and the group type is also
        // set; for one-to-one chats it is the contact's user name.
        val infoExtension = if (isGroup) {
            val groupName = AppUtils.urlEncode(item.groupName)
            val infoExtension = InfoExtension(UserConfigManager.nickname, groupName, messageType)
            infoExtension.groupType = item.groupTypeEnum
            infoExtension
        } else {
            InfoExtension(UserConfigManager.nickname, item.msgToOrFromUserName, messageType)
        }

        message.body = item.text
        infoExtension.chatType = item.chatTypeEnum
        if (item.isThread) {
            infoExtension.hasThread = 1
            infoExtension.parentStanzaId = item.parentStanzaId
            infoExtension.threadCreatorJid = item.threadCreatedByJid
            // A parent message with no sender name is given the user's nickname before it is
            // attached, which changes the parent object itself.
            item.parentMessage?.let {
                if (it.senderName == null) {
                    it.senderName = UserConfigManager.nickname
                }
                message.addExtension(ParentMessageExtension(it))
            }
        }

        if (item.isReply) {
            infoExtension.isReply = 1
            item.replyParentMessage?.let {
                message.addExtension(DirectReplyExtension(it))
            }
        }
        infoExtension.sentTimeMillis = item.timeStamp
        infoExtension.forwardCount = item.forward

        // For INFO_TASK2 the participants field holds one jid:nickname pair. The first "You" in
        // the text is replaced by the user's jid, so "You created a task" becomes "<jid> created a
        // task".
        if (messageType == MessageType.INFO_TASK2) {
            val commaSeparatedJids = UserConfigManager.jid+":"+UserConfigManager.nickname
            infoExtension.participantsMap = commaSeparatedJids

            var text = item.text

            val textFromServer = text.replaceFirst("You", UserConfigManager.jid!!)
            message.body = textFromServer
        }
        // The info extension is attached before the type switch, so it is present even when no
        // payload is added.
        message.addExtension(infoExtension)

        // Each payload type needs its entity; if that entity is null, the built message is dropped
        // and null is returned. NOTE_MAP always returns null, and types not listed are sent with
        // just the body and the info extension.
        when (messageType) {

            MessageType.FILE, MessageType.VOICE_RECORDING -> {
                val fileMessage = item.messageFile ?: return null
                message.addExtension(FileMessageExtension(fileMessage))
            }

            MessageType.LOCATION -> {
                val location = item.location ?: return null
                message.addExtension(LocationExtension(location))
            }

            MessageType.POLL_SUBMIT, MessageType.POLL_MESSAGE, MessageType.POLL_FINISHED -> {
                val messagePoll = item.messagePoll ?: return null
                message.addExtension(PollExtension(messagePoll))
                message.body = AppUtils.urlEncode(item.text)
            }

            MessageType.NOTE_MAP -> {
                //TODO: remove unsupported support
                return null
            }
            MessageType.LINK_PREVIEW -> {
                val messageLinkPreview = item.linkPreview ?: return null
                message.addExtension(LinkPreviewExtension(messageLinkPreview))
            }

            MessageType.TASK2 -> {
                val fameExtension = item.messageTask ?: return null
                message.addExtension(TaskMessageExtension(fameExtension))
                message.body = AppUtils.urlEncode(item.text)
            }

            MessageType.TODO_CREATE, MessageType.TODO_UPDATE, MessageType.TODO_CANCEL,
            MessageType.TODO_COMPLETED, MessageType.TODO_DELETE -> {
                val messageToDo = item.messageToDo ?: return null
                message.addExtension(TodoExtension(messageToDo))
                message.body = AppUtils.urlEncode(item.text)
            }

            MessageType.FAME_CREATED -> {
                val messageFame = item.messageFame ?: return null
                // The message text overwrites the fame remark before the extension is built.
                messageFame.remark = item.text
                message.addExtension(FameExtension(messageFame))
                message.body = AppUtils.urlEncode(item.text)
            }
            else -> {}
        }
        return message
    }

}
