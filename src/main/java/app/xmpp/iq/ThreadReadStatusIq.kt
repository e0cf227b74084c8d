/*
 * Serves as the set request that carries a timestamp and message ids from a ThreadReadStatusReq.
 * Through the Boolean constructor, it also serves as the parsed reply, which holds only enabled.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ThreadReadStatusReq
import org.jivesoftware.smack.packet.IQ

class ThreadReadStatusIq : IQ {

    var timestamp = 0L
    var stanzaIds = ""
    var enabled = false

    constructor(req: ThreadReadStatusReq) : super("query", "j:i:tr") {
        type = Type.set
        timestamp = req.timestamp
        stanzaIds = req.stanzaIds
    }

    /**
     * The type is left at the IQ default here.
     */
    constructor(enabled: Boolean) : super("query", "j:i:tr") {
        this.enabled = enabled
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<t>$timestamp</t>")
        xml.append("<msg_id>$stanzaIds</msg_id>")
        return xml
    }
}
