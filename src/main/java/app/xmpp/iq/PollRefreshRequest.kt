package app.xmpp.iq

import com.norsalor.altmessenger.enums.PollStatus

import org.jivesoftware.smack.packet.IQ

class PollRefreshRequest(
    val response: PollStatusHolder
) : IQ("query", "jabber:iq:poll_refresh") {

    /**
     * Defaults to CLOSED; nothing in this class assigns another value.
     */
    private var pollStatus: PollStatus = PollStatus.CLOSED


    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.rightAngleBracket()
        xml.append("<contact_list>").append("1").append("</contact_list>")
            .append("<poll_id>")
        // No poll id is ever set on this request, so building the element always fails here
        throw NullPointerException()
    }
}
