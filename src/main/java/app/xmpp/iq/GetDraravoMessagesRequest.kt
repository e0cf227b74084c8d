/*
 * Builds a jabber:iq:get_draravo_msgs query asking for pages of 20, adding msg_id only when msgId
 * is neither null nor empty.
 */
package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class GetDraravoMessagesRequest(var msgId: String?) : IQ("query", "jabber:iq:get_draravo_msgs") {
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        if (!msgId.isNullOrEmpty()) {
            xml.append("<msg_id>").append(this.msgId).append("</msg_id>")
        }
        xml.append("<page_size>20</page_size>")
        return xml
    }
}
