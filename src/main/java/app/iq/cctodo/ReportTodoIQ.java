package app.iq.cctodo;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sent as a query child in namespace jabber:iq:rftodo. Type, sender and id are not set here.
 */
public class ReportTodoIQ extends IQ {

    public ReportTodoIQ() {
        super("query", "jabber:iq:rftodo");
        new ArrayList<>();
    }


    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iq) {
        iq.rightAngleBracket();
        iq.append("<ti>").append((CharSequence) null).append("</ti>");
        return iq;
    }
}
