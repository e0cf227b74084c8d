/*
 * Serializes a poll answer query from the message held in chatMessage. That message must be set
 * before the stanza is written.
 */
package app.xmpp.iq

import app.connection.ConnectionManager
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessagePoll
import org.jivesoftware.smack.packet.IQ

class PollAnswerRequest(output: Boolean) : IQ("query", "jabber:iq:poll_answer") {
    // The poll's message, set by the sender: its group, poll id and selected options are sent.
    var chatMessage: ChatMessage? = null

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        val chatMessage: ChatMessage? = this.chatMessage
        xml.rightAngleBracket()
        // If chatMessage is null, the !! throws a NullPointerException. The group name is
        // URL-encoded, while the jid and stanza id are appended as they are.
        xml.append("<group_jid>").append(chatMessage!!.msgToOrFromJid).append("</group_jid>")
        xml.append("<group_name>").append(AppUtils.urlEncode(chatMessage.groupName))
            .append("</group_name>")
        xml.append("<poll_id>").append(chatMessage.stanzaId).append("</poll_id>")
        val messagePoll: MessagePoll = chatMessage.messagePoll
        // Only the first selected option id is sent, so selectedOptionIds needs at least one entry
        // or get(0) throws.
        val option: Int = messagePoll.selectedOptionIds.get(0)
        xml.append("<selected_choice_ids>")
            .append(java.lang.String.valueOf(option))
            .append("</selected_choice_ids>")
        // When configExpiryValid is true, configExpiryMillis is added to the current time, so 1000
        // plus 500 gives 1500. Otherwise the plain current time is sent.
        xml.append("<time_in_millis>").append(
            java.lang.String.valueOf(
                if (ConnectionManager.configExpiryValid) System.currentTimeMillis() + ConnectionManager.configExpiryMillis else System.currentTimeMillis()
            )
        ).append("</time_in_millis>")
        return xml
    }
}
