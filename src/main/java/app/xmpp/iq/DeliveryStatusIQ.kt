/*
 * Builds the XML of an IQ that reports message delivery: a fixed s element, the timestamp and,
 * when there are any, the comma-joined stanza ids, all read from the StanzaIds held in status.
 */
package app.xmpp.iq

import android.text.TextUtils
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.stringprep.XmppStringprepException

class DeliveryStatusIQ : IQ {
    @JvmField
    var status: StanzaIds? = null

    @JvmField
    var notify = false

    constructor(notify: Boolean) : super("query", "j:i:msj") {
        this.notify = notify
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<s>2</s>")
        // status must be set before serialisation, as the secondary constructor does; if it is
        // null, the !! throws.
        xml.append("<t>" + status!!.timestamp + "</t>")
        // The ids element is left out for an empty list; ids a and b become <ids>a,b</ids>.
        if (status!!.stanzaIdsList.isNotEmpty()) {
            xml.append("<ids>")
                .escape(TextUtils.join(",", status!!.stanzaIdsList))
                .append("</ids>")
        }
        return xml
    }

    /**
     * Creates the set request with the sender parsed from mJid; JidCreate.from rejects an invalid
     * address with XmppStringprepException.
     */
    @Throws(XmppStringprepException::class)
    constructor(mJid: String, draravoDeliveryStatusIQReq: StanzaIds) : this(false) {
        type = Type.set
        from = org.jxmpp.jid.impl.JidCreate.from(mJid)
        status = draravoDeliveryStatusIQReq
    }
}
