/*
 * Builds a get query in the jabber:iq:ftodo namespace that asks for one group's tasks, and doubles
 * as the reply object FetchTodoListIQProvider fills. The five-argument constructor sets the sender
 * and the four fields the builder writes, while the no-argument one, used by that provider, leaves
 * them null.
 */
package app.iq.cctodo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.stringprep.XmppStringprepException;

import app.todo.model.TaskItem;
import app.util.AppUtils;

public class FetchTodoIQ extends IQ {
    public String externalId;
    public String messageType;
    public String groupJid;
    public String groupName;
    public String taskId;
    /**
     * Starts empty, and the provider replaces it with the list read from the reply's tks element.
     */
    public List<TaskItem> tasks = new ArrayList<>();

    public FetchTodoIQ() {
        super("query", "jabber:iq:ftodo");
    }

    public FetchTodoIQ(String userJid, String groupJid, String groupName,
                       String externalId, String messageType) throws XmppStringprepException {
        super("query", "jabber:iq:ftodo");
        this.setType(Type.get);
        this.setFrom(org.jxmpp.jid.impl.JidCreate.from(userJid));

        this.groupJid = groupJid;
        this.groupName = groupName;
        this.externalId = externalId;
        this.messageType = messageType;
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.append("<gj>").escape(groupJid).append("</gj>");
        xml.append("<gn>").append(AppUtils.urlEncode(groupName)).append("</gn>");
        xml.append("<eti>").escape(externalId).append("</eti>");
        xml.append("<t>").escape(messageType).append("</t>");
        return xml;
    }
}
