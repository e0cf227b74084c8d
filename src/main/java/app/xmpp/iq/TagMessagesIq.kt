package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class TagMessagesIq: IQ {
    var stanzaIds = ArrayList<String>()

    /**
     * Keeps the caller's list itself, with the default IQ type.
     */
    constructor(stanzaIds: ArrayList<String>) : super("query", "jabber:iq:get_tag_messages") {
        this.stanzaIds = stanzaIds
    }

    constructor(mJid: String) : super("query", "jabber:iq:get_tag_messages") {
        type = Type.get
        from = org.jxmpp.jid.impl.JidCreate.from(mJid)
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // The request asks for the tagged ids, which come back in the reply (OutputXmlProvider);
        // stanzaIds, a list handed to the constructor too, is left as it is.
        xml.rightAngleBracket()
        return xml
    }

}
