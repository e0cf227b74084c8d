/*
 * Writes and reads an empty delivered element in urn:xmpp:delivered that names the delivered
 * stanza by stanza_id and carries a numeric thread id; DeliveredProvider turns the attributes back
 * into a DeliveredExtension.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DeliveredExtension implements ExtensionElement {

    public String stanzaId;
    public int threadId;

    public DeliveredExtension(String stanzaId, int threadId) {
        this.stanzaId = stanzaId;
        this.threadId = threadId;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        xml.attribute("stanza_id", stanzaId);
        xml.attribute("thread", threadId);

        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "delivered";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:delivered";
    }

    public static class DeliveredProvider extends EmbeddedExtensionProvider {

        @Override
        public ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
            // threadId stays 0 when the thread attribute is absent or contains any non-digit
            // character, so a value such as -5 or 3a reads as 0 while 42 reads as 42.
            int threadId = 0;
            if(attributeMap.containsKey("thread")) {
                String threadIdStr = (String) attributeMap.get("thread");
                if(TextUtils.isDigitsOnly(threadIdStr)) {
                    threadId = Integer.parseInt(threadIdStr);
                }
            }

            // stanza_id is passed on as received and is null when the attribute is absent.
            return new DeliveredExtension((String) attributeMap.get("stanza_id"), threadId);
        }
    }
}
