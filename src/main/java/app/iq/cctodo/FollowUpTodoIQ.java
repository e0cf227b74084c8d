package app.iq.cctodo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.stringprep.XmppStringprepException;

import app.todo.model.TaskItem;

public class FollowUpTodoIQ extends IQ {
    public String externalId;
    public String messageType;
    /**
     * Set only from the reply's eti; getIQChildElementBuilder never writes it.
     */
    public String externalRef;
    public List<TaskItem> tasks = new ArrayList<>();

    public FollowUpTodoIQ() {
        super("query", "jabber:iq:futodo");
    }

    public FollowUpTodoIQ(String userJid, String externalId, String messageType) throws XmppStringprepException {
        super("query", "jabber:iq:futodo");
        this.setType(Type.get);
        this.setFrom(org.jxmpp.jid.impl.JidCreate.from(userJid));

        this.externalId = externalId;
        this.messageType = messageType;
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.append("<eti>").escape(externalId).append("</eti>");
        xml.append("<t>").escape(messageType).append("</t>");
        return xml;
    }
}
