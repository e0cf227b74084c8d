/*
 * Builds a set query in the jabber:iq:cutodo namespace from a chat message whose extension is a
 * TaskMessage. It writes the group, creator and message type, then one tk per task item.
 * StatusIQProvider returns replies as this same class, filling message, success and statusDetail.
 */
package app.iq.cctodo;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.stringprep.XmppStringprepException;

import app.todo.model.TaskItem;
import app.todo.model.TaskMessage;
import app.util.AppUtils;

public class UpdateTodoIQ extends IQ {

    public String message;
    public boolean success;
    public String statusDetail;
    public ChatMessage chatMessage;

    public UpdateTodoIQ() {
        super("query", "jabber:iq:cutodo");
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Requires chatMessage to be set, with a TaskMessage as its extension message. The
        // no-argument constructor, used for parsed replies, leaves chatMessage null.
        TaskMessage taskMessage = (TaskMessage) chatMessage.getExtensionMessage();
        xml.rightAngleBracket();
        xml.append("<gj>").escape(taskMessage.groupId).append("</gj>");
        xml.append("<gn>").append(AppUtils.urlEncode(taskMessage.groupName)).append("</gn>");
        xml.append("<un>").escape(taskMessage.creator).append("</un>");
        xml.append("<t>").append(String.valueOf(chatMessage.getMessageType())).append("</t>");
        xml.append("<tks>");
        // An empty taskItems list still writes an empty tks element.
        for (TaskItem taskItem : taskMessage.taskItems) {
            xml.append("<tk>");
            xml.append("<ti>").escape(taskItem.taskId).append("</ti>");
            // Task name and remark are URL-encoded, while the other task fields are XML-escaped.
            xml.append("<tx>").append(AppUtils.urlEncode(taskItem.taskName)).append("</tx>");
            xml.append("<aj>").escape(taskItem.taskAssigneeId).append("</aj>");
            xml.append("<an>").escape(taskItem.taskAssigneeName).append("</an>");
            xml.append("<it>").escape(taskItem.startTime).append("</it>");
            xml.append("<et>").escape(taskItem.endTime).append("</et>");
            xml.append("<rm>");
            // A null or empty remark writes an empty rm element instead of being encoded.
            if (!TextUtils.isEmpty(taskItem.remark)) {
                xml.append(AppUtils.urlEncode(taskItem.remark));
            } else {
                xml.append("");
            }
            xml.append("</rm>");
            xml.append("</tk>");
        }
        xml.append("</tks>");
        return xml;
    }

    public UpdateTodoIQ(ChatMessage chatMessage) throws XmppStringprepException {
        super("query", "jabber:iq:cutodo");
        this.setType(Type.set);
        // Reuses the chat message's stanza id, so the matching reply carries that same id.
        this.setStanzaId(chatMessage.getStanzaId());
        this.setFrom(org.jxmpp.jid.impl.JidCreate.from(chatMessage.getMsgSentByUserJid()));
        this.chatMessage = chatMessage;
    }
}
