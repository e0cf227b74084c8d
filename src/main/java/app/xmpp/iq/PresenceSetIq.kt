/*
 * Represents the set_presence exchange. The no-argument form is a set request with an empty query
 * body; the Boolean form carries the parsed reply's outcome in available.
 */
package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

class PresenceSetIq : IQ {

    var available: Boolean = false
        private set

    constructor(available: Boolean) : super(ELEMENT, CUSTOM_NAMESPACE) {
        this.available = available
    }

    constructor() : super(ELEMENT, CUSTOM_NAMESPACE) {
        type = Type.set
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        return xml
    }


    companion object {
        private const val ELEMENT = "query"
        const val CUSTOM_NAMESPACE = "jabber:iq:set_presence"
    }
}
