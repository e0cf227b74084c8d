package app.iq.cctodo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import app.todo.model.TaskItem;

/**
 * Sent as a query child in namespace jabber:iq:rftodo. Type, sender and id are not set here.
 */
public class ReportTodoIQ extends IQ {
    public String taskId;
    public List<TaskItem> tasks;

    public ReportTodoIQ() {
        super("query", "jabber:iq:rftodo");
        tasks = new ArrayList<>();
    }


    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iq) {
        iq.rightAngleBracket();
        iq.append("<ti>").append(taskId).append("</ti>");
        return iq;
    }
}
