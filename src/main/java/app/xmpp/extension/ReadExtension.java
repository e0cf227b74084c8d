/*
 * Writes a stanza id and an integer thread value as an empty read element in urn:xmpp:read, and
 * ReadProvider reads both back. thread defaults to 0 when the attribute is missing or contains
 * non-digits.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReadExtension implements ExtensionElement {

    public String stanzaId = "";
    public int thread = 0;

    public ReadExtension(String stanzaId, int thread) {
        this.stanzaId = stanzaId;
        this.thread = thread;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("stanza_id", stanzaId);
        // The int overload of attribute writes the thread as its decimal text.
        xml.attribute("thread", thread);
        xml.closeEmptyElement();
        return xml;
    }
    @Override
    public String getElementName() {
        return "read";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:read";
    }

    public static class ReadProvider extends EmbeddedExtensionProvider<ReadExtension> {

        @Override
        public ReadExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {

            int thread = 0;
            // A value like "-1" fails isDigitsOnly and leaves thread at 0. An empty thread
            // attribute passes isDigitsOnly, since it has no non-digit characters, and then makes
            // parseInt throw.
            if (attributeMap.containsKey("thread") && TextUtils.isDigitsOnly(attributeMap.get("thread"))) {
                thread = Integer.parseInt(attributeMap.get("thread"));
            }
            // stanza_id is copied as-is and is null when the attribute is absent.
            return new ReadExtension(attributeMap.get("stanza_id"), thread);
        }
    }

}
