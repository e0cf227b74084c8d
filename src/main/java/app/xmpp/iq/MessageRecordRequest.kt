/*
 * Sends an empty query in this namespace; output carries a reply's text, set by
 * MessageRecordProvider.
 */
package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class MessageRecordRequest : IQ("query", "jabber:iq:get_msg_record") {
    var output: String? = null
    
    override fun getIQChildElementBuilder(
        xml: IQChildElementXmlStringBuilder
    ): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        return xml
    }
}
