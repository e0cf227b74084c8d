/*
 * Builds a get IQ for jabber:iq:get_thread_messages: parent_msg_id and page_size 20 are always
 * sent, and msg_id only when msgId is non-empty.
 */
package app.xmpp.iq

import java.util.ArrayList

import org.jivesoftware.smack.packet.IQ

class GetThreadMessagesRequest(var parentStanzaId: String, var msgId: String?) :
    IQ("query", "jabber:iq:get_thread_messages") {

    init {
            val jids = ArrayList<String>()
            // The type is set in init, so every instance is a get query.
            this.type = Type.get
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        if (!msgId.isNullOrEmpty()) xml.append("<msg_id>").append(msgId).append("</msg_id>")
        xml.append("<parent_msg_id>").append(parentStanzaId).append("</parent_msg_id>")
        xml.append("<page_size>20</page_size>")
        return xml
    }
}
