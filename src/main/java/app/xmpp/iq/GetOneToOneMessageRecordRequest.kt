/*
 * Builds a get IQ for jabber:iq:get_msg_record_one_to_one_msg_id that carries the chat type, the
 * other party's jid and an optional msg_id.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.enums.ChatType

import java.util.ArrayList

import org.jivesoftware.smack.packet.IQ

class GetOneToOneMessageRecordRequest : IQ {
    var chatType = ChatType.ONE_TO_ONE
    var othersJid = ""
    var msgId: String? = null
    constructor(chatType: ChatType, othersJid : String, msgId: String?) : super("query","jabber:iq:get_msg_record_one_to_one_msg_id"){
        this.type = Type.get
        val jids = ArrayList<String>()
        this.chatType = chatType
        this.othersJid = othersJid
        this.msgId = msgId
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
      // msg_id is skipped when null or empty; to_user, chat_type, query_type 1 and page_size 20
      // are always sent.
      if (!msgId.isNullOrEmpty()) { xml.append("<msg_id>").append(this.msgId).append("</msg_id>")}
       xml.append("<to_user>").append(this.othersJid).append("</to_user>")
       // Only GROUP maps to groupchat; any other ChatType is sent as chat.
       if (chatType == ChatType.GROUP) xml.append("<chat_type>").append("groupchat").append("</chat_type>")
       else xml.append("<chat_type>").append("chat").append("</chat_type>")
       xml.append("<query_type>").append("1").append("</query_type>")
       xml.append("<page_size>20</page_size>")
        return xml
    }
}
