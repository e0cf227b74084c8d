package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class DraravoMessagesResponse(enabled: Boolean = false): IQ("query", "jabber:iq:get_draravo_msgs") {
    /**
     * Stays null until DraravoMessagesProvider sets it; the provider stores an empty string when the
     * text is missing.
     */
    var output: String? = null
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        return xml
    }
}
