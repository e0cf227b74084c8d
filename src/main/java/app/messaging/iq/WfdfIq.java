/*
 * Builds an IQ get in the jabber:iq:wfdf namespace whose query child holds key in a gj element and
 * AppUtils.getLocalPart(value) in an aj element; WfdfIqProvider fills this same class from a
 * reply's aj text and rs item list.
 */
package app.messaging.iq;

import app.util.AppUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

import app.appreciate.details.AppreciatedUserDetails;

public class WfdfIq extends IQ {

    public String key;
    public String value;
    public ArrayList<AppreciatedUserDetails> items = new ArrayList<>();

    public WfdfIq() {
        super("query", "jabber:iq:wfdf");
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.append("<gj>");
        xml.append(key);
        xml.append("</gj>");
        xml.append("<aj>");
        xml.append(AppUtils.getLocalPart(value));
        xml.append("</aj>");
        return xml;
    }

    public WfdfIq(String key, String value) {
        super("query", "jabber:iq:wfdf");
        setType(Type.get);

        this.key = key;
        this.value = value;
    }
}
