/*
 * Builds a set IQ that tags or untags messages in a chat or a group chat, optionally as a thread.
 * The same class also carries the parsed reply.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.enums.ChatType
import org.jivesoftware.smack.packet.IQ

class SetTagMessagesIQ : IQ {
    @JvmField
    var chatType = ""

    @JvmField
    var tagged = false

    @JvmField
    var messageIds = ""

    @JvmField
    var action = "tag"

    @JvmField
    var thread = 0

    /**
     * Used by SetTagMessagesProvider, where tagged holds the result of the server's reply.
     */
    constructor(tagged: Boolean) : super("query", "jabber:iq:set_tag_messages") {
        this.tagged = tagged
    }

    /**
     * GROUP maps to groupchat and every other chat type to chat. The tagged argument chooses the
     * action tag or untag and is not stored in the tagged field, and thread becomes 1 or 0.
     */
    constructor(chatType: ChatType, _stanzaId: String, tagged: Boolean, thread: Boolean) : super(
        "query",
        "jabber:iq:set_tag_messages"
    ) {
        type = Type.set
        this.chatType = if (chatType === ChatType.GROUP) "groupchat" else "chat"
        messageIds = _stanzaId
        action = if (tagged) "tag" else "untag"
        this.thread = if (thread) 1 else 0
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<message_ids>").escape(messageIds).append("</message_ids>")
        xml.append("<chat_type>").escape(chatType).append("</chat_type>")
        xml.append("<action>").escape(action).append("</action>")
        xml.append("<thread>").append(thread.toString()).append("</thread>")
        return xml
    }
}
