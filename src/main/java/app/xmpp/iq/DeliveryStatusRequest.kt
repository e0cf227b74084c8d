/*
 * Represents one j:i:ms IQ; only instances built from a DeliveryStatusReq, which also sets type
 * set, can be serialized, because the builder dereferences that field with !!.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.DeliveryStatusReq
import com.norsalor.altmessenger.enums.ChatType

import org.jivesoftware.smack.packet.IQ

class DeliveryStatusRequest : IQ {

    var deliveryStatusReq: DeliveryStatusReq? = null
    var enabled = false

    constructor(enabled: Boolean) : super("query", "j:i:ms"){
        this.enabled = enabled
    }

    constructor(deliveryStatusReq: DeliveryStatusReq) : super("query", "j:i:ms"){
        this.type = Type.set
        this.deliveryStatusReq = deliveryStatusReq
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        // The s element is always the literal 2; the stanza ids go under iid for ONE_TO_ONE chats
        // and under gid for any other chat type.
        xml.append("<s>").append("" + 2).append("</s>")
        xml.append("<t>").append(deliveryStatusReq!!.timestamp.toString()).append("</t>")
        if (deliveryStatusReq!!.chatType == ChatType.ONE_TO_ONE) {
            xml.append("<iid>").append(deliveryStatusReq!!.stanzaIds).append("</iid>")
        } else {
            xml.append("<gid>").append(deliveryStatusReq!!.stanzaIds).append("</gid>")
        }
        return xml
    }
}
