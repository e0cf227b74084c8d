/*
 * Builds a set-type j:i:ms query from a ReadStatusReq, writing a fixed s value, the timestamp, the
 * target jid and the stanza ids.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ReadStatusReq
import com.norsalor.altmessenger.enums.ChatType
import org.jivesoftware.smack.packet.IQ

class ReadStatusIq(readStatusReq: ReadStatusReq) : IQ("query", "j:i:ms") {

    init {
        type = Type.set
    }

    var readStatus: ReadStatusReq? = readStatusReq

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()

        xml.append("<s>").append("3").append("</s>")
        xml.append("<t>").append(readStatus!!.timestamp.toString()).append("</t>")
        xml.append("<to>").append(readStatus!!.jid).append("</to>")
        // One-to-one chats send the ids in iid; every other chat type uses gid.
        if (readStatus!!.chatType == ChatType.ONE_TO_ONE)
            xml.append("<iid>").append(readStatus!!.stanzaIds).append("</iid>")
        else
            xml.append("<gid>").append(readStatus!!.stanzaIds).append("</gid>")

        return xml
    }
}
