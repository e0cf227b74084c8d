/*
 * Holds one jabber:iq:delete_messages IQ: the Boolean constructor serves parsed replies, and the
 * four-argument one sets type set and stores what getIQChildElementBuilder writes, which is stanza
 * ids, chat type, thread flag, send time, media flag and an optional target jid.
 */
package app.xmpp.iq

import android.text.TextUtils

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType

import org.jivesoftware.smack.packet.IQ

class DeleteMessagesRequest : IQ {

    var chatType = ChatType.ONE_TO_ONE
    var chatMessages: ArrayList<ChatMessage>? = null
    var toJid :String ?= null
    var thread = false
    var enabled = false

    constructor(enabled: Boolean) : super("query", "jabber:iq:delete_messages"){
        this.enabled = enabled
    }

    constructor(chatType : ChatType, chatMessages: ArrayList<ChatMessage>, thread : Boolean, toJid : String?) : super("query", "jabber:iq:delete_messages"){
        this.type = Type.set

        this.chatType = chatType
        this.chatMessages = chatMessages
        this.toJid = toJid
        this.thread = thread
    }


    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        val stringBuilder = java.lang.StringBuilder()
        // Ids are joined in list order with commas between them, e.g. s1, s2, s3 give s1,s2,s3; a
        // null or empty list still writes an empty message_ids element.
        chatMessages?.let { chatMessages ->
            if(chatMessages.isNotEmpty()) {
                chatMessages.forEachIndexed { index, message ->
                    stringBuilder.append(message.stanzaId)
                    if (index < chatMessages.size - 1) stringBuilder.append(",")
                }
            }
        }
        // Only ONE_TO_ONE maps to chat and any other ChatType to groupchat, thread becomes 1 or 0,
        // and delete_media is always 1.
        xml.append("<message_ids>").append(stringBuilder.toString()).append("</message_ids>")
            .append("<chat_type>").append(if (chatType == ChatType.ONE_TO_ONE ) "chat" else "groupchat").append("</chat_type>")
            .append("<thread>").append(if (thread)"1" else "0").append("</thread>")
            .append("<sent_time_millis>").append(System.currentTimeMillis().toString()).append("</sent_time_millis>")
            .append("<delete_media>").append("1").append("</delete_media>")
        // TextUtils.isEmpty treats null and empty alike, so to_jid is left out for both.
        if (!TextUtils.isEmpty(toJid)) xml.append("<to_jid>").append(toJid).append("</to_jid>")

        return xml
    }
}
