/*
 * Carries a MessageFame as an empty apm element in urn:xmpp:apm: toXML writes the appreciated user
 * and name plus optional url-encoded designation and remark, and FameProvider builds a new
 * MessageFame from those attributes.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.MessageFame;

import app.util.AppUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class FameExtension implements ExtensionElement {
    public MessageFame fame;

    public FameExtension(MessageFame fame) {
        this.fame = fame;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        // aj is written as AppUtils.getUsername of the stored JID, while FameProvider stores aj
        // unchanged, so a round trip yields that value rather than the JID as stored.
        xml.attribute("aj", AppUtils.getUsername(fame.getAppreciatedJid()));
        xml.attribute("an", fame.getAppreciatedName());
        // Designation is left out when null or empty, whereas the remark below is left out only
        // when null, so an empty remark still goes out as an ar attribute.
        if(!TextUtils.isEmpty(fame.getDesignation())) {
            xml.attribute("d", AppUtils.urlEncode(fame.getDesignation()));
        }
        if(fame.getRemark() != null) {
            xml.attribute("ar", AppUtils.urlEncode(fame.getRemark()));
        }

        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "apm";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:apm";
    }

    public static class FameProvider extends EmbeddedExtensionProvider {

        @Override
        public ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
            MessageFame fame = new MessageFame();

            fame.setAppreciatedJid((String) attributeMap.get("aj"));
            fame.setAppreciatedName((String) attributeMap.get("an"));

            // The designation and remark are url-decoded to reverse the encoding applied in toXML.
            // aj and an are taken exactly as received.
            if(attributeMap.containsKey("d")) {
                fame.setDesignation(AppUtils.urlDecode((String) attributeMap.get("d")));
            }
            if(attributeMap.containsKey("ar")) {
                fame.setRemark(AppUtils.urlDecode((String) attributeMap.get("ar")));
            }

            return new FameExtension(fame);
        }
    }
}
