/*
 * IQ in namespace "jabber:iq:poll_cl" that carries a contact list and a timestamp. Its child
 * element holds a fixed choice_id of 0 and the timestamp.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.ContactDetail
import org.jivesoftware.smack.packet.IQ

class PollContactsIq(list: ArrayList<ContactDetail>, timestamp: Long) :
    IQ("query", "jabber:iq:poll_cl") {

    var contacts = ArrayList<ContactDetail>()
    var timestamp: Long = 0

    init {
        // The entries are copied into this object's own list, so later changes to the passed list
        // do not alter contacts.
        if (!list.isNullOrEmpty())
            contacts.addAll(list)
        this.timestamp = timestamp
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        val pollId: String? = null
        if (pollId != null)
            xml.append("<poll_id>").append(pollId).append("</poll_id>")
        xml.append("<choice_id>").append((0.toString())).append("</choice_id>")
        // Written as a decimal number; zero when no timestamp was given.
        xml.append("<timestamp>").append(timestamp.toString()).append("</timestamp>")
        return xml
    }
}
