/*
 * Converts a quoted parent message to a parent element in urn:xmpp:parent and back; the layout
 * mirrors DirectReplyExtension but uses a parent_body attribute. Serialization adds a TASK2 case
 * carrying a task payload. It also wraps the payload step in a try/catch, so a failing payload is
 * left out while the element is still closed. ParentMessageProvider also accepts a body child,
 * whose text replaces parent_body, and a tdm child carrying a MessageTask.
 */
package app.xmpp.extension;

import android.text.TextUtils;
import android.util.Xml;

import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.data.entity.MessageTask;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.enums.MessageType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class ParentMessageExtension implements ExtensionElement {

    public ParentMessage parentMessage;

    public ParentMessageExtension(ParentMessage parentMessage) {
        this.parentMessage = parentMessage;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", parentMessage.getStanzaId());
        // The numeric type value is what the provider maps back through MessageType.getEnum.
        xml.attribute("message_type", String.valueOf(parentMessage.getMessageType().getVal()));
        xml.attribute("sender_name", parentMessage.getSenderName());
        xml.attribute("sender_jid", parentMessage.getSenderJid());
        xml.attribute("sent_time_millis", String.valueOf(parentMessage.getTimestamp()));
        xml.attribute("parent_body", parentMessage.getText());
        // Only the start tag is closed here; the literal closing tag below must match
        // getElementName.
        xml.rightAngleBracket();
        // Any exception from building a payload child is printed and swallowed. For example, a
        // null link preview handed to the LinkPreviewExtension constructor throws there. The child
        // is then omitted while the closing tag is still written.
        try {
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
                case TASK2: // a thread's new message carries the task as its extensionMessage (ChatMessageFactory.createThreadMessage)
                    xml.append(new TaskMessageExtension(parentMessage.getExtensionMessage() instanceof MessageTask ? (MessageTask) parentMessage.getExtensionMessage() : parentMessage.getMessageTask()).toXML(null));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        xml.append("</").append("parent").append(">");
        return xml;
    }

    @Override
    public String getElementName() {
        return "parent";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:parent";
    }

    public static class ParentMessageProvider extends EmbeddedExtensionProvider<ParentMessageExtension> {

        @Override
        public ParentMessageExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            ParentMessage parentMessage = new ParentMessage();
            // NOT_SUPPORTED stays when message_type is missing, empty or contains non-digits such
            // as "-1". A digit string beyond int range makes parseInt throw.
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
            // sent_time_millis is required; Long.parseLong throws when it is absent or not
            // numeric.
            parentMessage.setTimestamp(Long.parseLong(attributeMap.get("sent_time_millis")));
            parentMessage.setText(attributeMap.get("parent_body"));

            // Children are applied in arrival order. A body child overrides the text set from
            // parent_body just above.
            for (ExtensionElement extensionElement : content) {
                switch (extensionElement.getElementName()) {
                    case "body":
                        // The text of an embedded body element replaces the parent_body attribute
                        String messageText = "";
                        // The already-parsed body element is turned back into XML and read again
                        // with a fresh pull parser, with namespace processing off, just to extract
                        // its character content.
                        String bodyXml = extensionElement.toXML(null).toString();
                        XmlPullParser xpp = Xml.newPullParser();
                        try (InputStream is = new ByteArrayInputStream(bodyXml.getBytes())) {
                            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                            // A null encoding tells the pull parser to work out the input encoding
                            // itself.
                            xpp.setInput(is, null);
                            xpp.nextTag();
                            // nextTag lands on the body start tag. For an empty <body/> the next
                            // event is END_TAG rather than TEXT, so the text stays "".
                            if (xpp.next() == XmlPullParser.TEXT) {
                                messageText = xpp.getText();
                                xpp.nextTag();
                            }
                            if (TextUtils.isEmpty(messageText)) {
                                messageText = "";
                            }
                            parentMessage.setText(messageText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "file_message":
                        // The cast assumes a file_message child came from FileMessageExtension's
                        // provider. A null mFile leaves the payload unset.
                        MessageFile messageFile = ((FileMessageExtension) extensionElement).mFile;
                        if (messageFile != null) {
                            parentMessage.setExtensionMessage(messageFile);
                        }
                        break;
                    case "link_message":
                        // Null comes back when the preview lacks a title or host, and such a
                        // preview is not stored.
                        MessageLinkPreview messageLinkPreview = ((LinkPreviewExtension) extensionElement).toMessageLinkPreview();
                        if (messageLinkPreview != null) {
                            parentMessage.setExtensionMessage(messageLinkPreview);
                        }
                        break;
                    case "location_message":
                        MessageLocation messageLocation = ((LocationExtension) extensionElement).toMessageLocation();
                        parentMessage.setExtensionMessage(messageLocation);
                        break;
                    case "tdm":
                        // Unlike the other cases, tdm is checked with instanceof, so a tdm element
                        // parsed by another provider is ignored instead of throwing.
                        if (extensionElement instanceof TaskMessageExtension) {
                            MessageTask messageTask = ((TaskMessageExtension) extensionElement).getMessageTask();
                            if (messageTask != null) {
                                parentMessage.setExtensionMessage(messageTask);
                            }
                        }
                        break;
                }

            }

            return new ParentMessageExtension(parentMessage);
        }
    }


}
