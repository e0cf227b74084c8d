/*
 * Converts a quoted message (ParentMessage) to a direct_reply element in
 * urn:xmpp:parent_direct_reply and back again. toXML writes the parent's id, numeric type, sender,
 * send time and text as attributes. It then nests one payload child chosen by the message type.
 * DirectReplyProvider reads the same attributes back and takes the payload from child extensions
 * that Smack has already parsed, matching them by element name. Its casts assume those children
 * came from the FileMessageExtension, LinkPreviewExtension and LocationExtension providers.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.enums.MessageType;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DirectReplyExtension implements ExtensionElement {

    public ParentMessage parentMessage;

    public DirectReplyExtension(ParentMessage parentMessage) {
        this.parentMessage = parentMessage;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", parentMessage.getStanzaId());
        // The type is sent as its numeric value from getVal, so the provider can map it back
        // through MessageType.getEnum.
        xml.attribute("message_type", String.valueOf(parentMessage.getMessageType().getVal()));
        xml.attribute("sender_name", parentMessage.getSenderName());
        xml.attribute("sender_jid", parentMessage.getSenderJid());
        xml.attribute("sent_time_millis", String.valueOf(parentMessage.getTimestamp()));
        xml.attribute("direct_reply_body", parentMessage.getText());
        // Only the start tag is closed here, so child elements can follow. The element is closed
        // by hand at the end, and that literal tag must stay equal to getElementName.
        xml.rightAngleBracket();
        // VOICE_RECORDING shares the FILE branch and serializes the attached MessageFile. Types
        // other than the four listed get no child element, only the attributes.
        switch (parentMessage.getMessageType()) {
            case VOICE_RECORDING:
            case FILE:
                xml.append(new FileMessageExtension(parentMessage.getMessageFile()).toXML(null));
                break;
            case LINK_PREVIEW:
                xml.append(new LinkPreviewExtension(parentMessage.getMessageLinkPreview()).toXML(null));
                break;
            case LOCATION:
                xml.append(new LocationExtension(parentMessage.getMessageLocation()).toXML(null));
                break;
        }

        xml.append("</").append("direct_reply").append(">");

        return xml;
    }

    @Override
    public String getElementName() {
        return "direct_reply";
    }
    @Override
    public String getNamespace() {
        return "urn:xmpp:parent_direct_reply";
    }

    public static class DirectReplyProvider extends EmbeddedExtensionProvider<DirectReplyExtension> {

        @Override
        public DirectReplyExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            // Every field is rebuilt from the attribute map. Each payload comes from the content
            // list that the embedded provider has already parsed.
            ParentMessage parentMessage = new ParentMessage();
            // NOT_SUPPORTED stays when message_type is missing, empty or not all digits. For
            // example, "-1" or "3a" fails isDigitsOnly. A digit string beyond int range makes
            // parseInt throw.
            MessageType messageType = MessageType.NOT_SUPPORTED;
            if (attributeMap.containsKey("message_type")) {
                String messageTypeStr = attributeMap.get("message_type");
                if (!TextUtils.isEmpty(messageTypeStr) && TextUtils.isDigitsOnly(messageTypeStr)) {
                    int messageTypeId = Integer.parseInt(messageTypeStr);
                    messageType = MessageType.getEnum(messageTypeId);
                }
            }
            parentMessage.setMessageType(messageType);
            parentMessage.setStanzaId(attributeMap.get("id"));
            parentMessage.setSenderName(attributeMap.get("sender_name"));
            parentMessage.setSenderJid(attributeMap.get("sender_jid"));
            // sent_time_millis is required: Long.parseLong throws NumberFormatException when the
            // attribute is absent (null) or not numeric, and the whole extension then fails to
            // parse.
            parentMessage.setTimestamp(Long.parseLong(attributeMap.get("sent_time_millis")));
            parentMessage.setText(attributeMap.get("direct_reply_body"));


            // The payload is chosen by the child's element name alone and is never checked against
            // the message_type attribute. Unknown children are ignored.
            for (ExtensionElement extensionElement : content) {
                switch (extensionElement.getElementName()) {
                    case "file_message":
                        // A file_message child whose mFile is null leaves the payload unset rather
                        // than storing null.
                        MessageFile messageFile = ((FileMessageExtension) extensionElement).mFile;
                        if (messageFile != null) {
                            parentMessage.setExtensionMessage(messageFile);
                        }
                        break;
                    case "link_message":
                        // toMessageLinkPreview returns null when the title or host is empty, so an
                        // incomplete preview is dropped.
                        MessageLinkPreview messageLinkPreview = ((LinkPreviewExtension) extensionElement).toMessageLinkPreview();
                        if (messageLinkPreview != null) {
                            parentMessage.setExtensionMessage(messageLinkPreview);
                        }
                        break;
                    case "location_message":
                        MessageLocation messageLocation = ((LocationExtension) extensionElement).toMessageLocation();
                        // No null check is needed here, because toMessageLocation always builds a
                        // new object.
                        parentMessage.setExtensionMessage(messageLocation);
                        break;
                }
            }

            return new DirectReplyExtension(parentMessage);
        }
    }

}
