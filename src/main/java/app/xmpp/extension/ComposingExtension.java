/*
 * Sends and reads an empty composing element in urn:xmpp:composing whose newValue attribute
 * carries the typing flag and whose name attribute carries the participant; ComposingProvider
 * rebuilds the extension from those two attributes.
 */
package app.xmpp.extension;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Extension to indicate participant has started or stopped typing in chat thread with me
 */

public class ComposingExtension implements ExtensionElement {

    public boolean composing;
    public String participant;

    public ComposingExtension(boolean composing, String participant) {
        this.composing = composing;
        this.participant = participant;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        xml.attribute("newValue", composing);
        xml.attribute("name", participant);

        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "composing";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:composing";
    }

    public static class ComposingProvider extends EmbeddedExtensionProvider {

        @Override
        public ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
            // Boolean.parseBoolean yields true only for the text true in any letter case, so a
            // missing or malformed newValue reads as not composing.
            boolean composing = Boolean.parseBoolean((String) attributeMap.get("newValue"));
            // A missing name gives an empty participant rather than null.
            String participant = attributeMap.containsKey("name") ? (String) attributeMap.get("name") : "";
            return new ComposingExtension(composing, participant);
        }
    }
}
