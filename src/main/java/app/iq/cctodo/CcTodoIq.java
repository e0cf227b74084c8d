/*
 * Smack IQ of type set in the jabber:iq:cctodo namespace, built from a ChatMessage that carries a
 * TaskMessage. Its child element holds the peer JID, the URL-encoded group name, the message type
 * and a task id.
 */
package app.iq.cctodo;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.stringprep.XmppStringprepException;

import app.todo.model.TaskMessage;
import app.util.AppUtils;

public class CcTodoIq extends IQ {
    public ChatMessage chatMessage;
    public boolean enabled;
    public String peerJid;
    public String remark;
    public String extraInfo;

    public CcTodoIq() {
        super("query", "jabber:iq:cctodo");
    }

    /**
     * Writes the payload after closing the query start tag. The extension message must be a
     * TaskMessage with at least one task item, since only the id of item 0 is sent.
     */
    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // @formatter:off
        String tId = ((TaskMessage) chatMessage.getExtensionMessage()).taskItems.get(0).taskId;
        xml.rightAngleBracket()
                .append("<gj>")
                .append(this.peerJid)
                .append("</gj>")
                .append("<gn>")
                .append(AppUtils.urlEncode(chatMessage.getGroupName()))
                .append("</gn>");
        xml.append("<t>").append(String.valueOf(chatMessage.getMessageType())).append("</t>");
        xml.append("<ti>").append(tId).append("</ti>");

        return xml;
    }

    public CcTodoIq(ChatMessage cMsg) throws XmppStringprepException {
        super("query", "jabber:iq:cctodo");
        setType(Type.set);
        // The sender is taken from the message. JidCreate.from throws XmppStringprepException on
        // an invalid JID, and the constructor passes that exception on.
        setFrom(org.jxmpp.jid.impl.JidCreate.from(cMsg.getMsgSentByUserJid()));
        this.chatMessage = cMsg;
        // The counterpart JID is written later as the gj element.
        this.peerJid = cMsg.getMsgToOrFromJid();
    }
}
