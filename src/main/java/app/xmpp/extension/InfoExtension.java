/*
 * Carries per-message metadata as the attributes of an empty info element in urn:xmpp:info: sender
 * and receiver names, chat, group and message types, reply and thread flags, a participants map, a
 * send timestamp and a forward count. toXML writes only the attributes that apply, and
 * InfoProvider rebuilds an InfoExtension from whichever attributes arrive, keeping the
 * constructor's defaults for the rest. Send times taken locally are shifted by
 * ConnectionManager.configExpiryMillis whenever ConnectionManager.configExpiryValid is set.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;

import app.connection.ConnectionManager;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class InfoExtension implements ExtensionElement {

    public String senderName = "";
    public String receiverName = "";
    public ChatType chatType;
    public GroupType groupType;
    public MessageType messageType;
    /**
     * isReply and hasThread act as flags: toXML emits their attributes only when they equal
     * exactly 1.
     */
    public int isReply;
    public int hasThread;
    public String parentStanzaId = "";
    public String threadCreatorJid = "";
    public String participantsMap = "";
    public long sentTimeMillis;
    public int forwardCount = 0;

    /**
     * messageSubType, messageTypeValue, oldValue and newValue are filled only by InfoProvider;
     * toXML does not write them.
     */
    public int messageSubType = 0;
    public int messageTypeValue;

    public String oldValue = "";
    public String newValue = "";

    public InfoExtension(String senderName, String receiverName, MessageType messageType) {
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.chatType = ChatType.ONE_TO_ONE;
        this.groupType = GroupType.NONE;
        this.messageType = messageType;
        long nowTimeMillis = System.currentTimeMillis();
        // With the clock at 1000 and configExpiryValid true with configExpiryMillis 500,
        // sentTimeMillis starts at 1500; with configExpiryValid false it starts at 1000.
        this.sentTimeMillis = ConnectionManager.configExpiryValid? nowTimeMillis + ConnectionManager.configExpiryMillis : nowTimeMillis;
    }

    public long getSentTimeMillis() {
        // A zero or negative stored time is replaced by a freshly computed one on each call, using
        // the same offset rule as the constructor, without storing it.
        if(this.sentTimeMillis <= 0) {
            long nowTimeMillis = System.currentTimeMillis();
            return ConnectionManager.configExpiryValid? nowTimeMillis + ConnectionManager.configExpiryMillis : nowTimeMillis;
        }
        return sentTimeMillis;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);

        xml.attribute("sender_name", this.senderName);
        xml.attribute("receiver_name", this.receiverName);

        //chat type
        xml.attribute("chat_type", this.chatType.getVal());
        // group_type is written only for group chats, so a one-to-one info carries no group_type
        // attribute.
        if (this.chatType == ChatType.GROUP) {
            xml.attribute("group_type", this.groupType.getVal());
        }
        xml.attribute("message_type", this.messageType.getVal());

        if(this.isReply == 1) {
            xml.attribute("reply", "1");
        }
        if(this.hasThread == 1) {
            xml.attribute("thread", 1);
            xml.attribute("parent_stanza_id", this.parentStanzaId);
            xml.attribute("thread_created_by_jid", this.threadCreatorJid);
        }
        if(!TextUtils.isEmpty(participantsMap)) {
            xml.attribute("participants_map", participantsMap);
        }
        // Goes through getSentTimeMillis so a non-positive stored time is never sent as is.
        xml.attribute("sent_time_millis", String.valueOf(this.getSentTimeMillis()));
        xml.attribute("forward", String.valueOf(this.forwardCount));

        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "info";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:info";
    }

    public static class InfoProvider extends EmbeddedExtensionProvider {

        @Override
        public ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
            // Missing sender_name or receiver_name give empty strings.
            String senderName = attributeMap.containsKey("sender_name") ? (String) attributeMap.get("sender_name") : "";
            String receiverName = attributeMap.containsKey("receiver_name") ? (String) attributeMap.get("receiver_name") : "";
            // A missing message_type leaves the value 0, which is still passed to
            // MessageType.getEnum and kept raw in messageTypeValue.
            int messageTypeValue = 0;
            if(attributeMap.containsKey("message_type")) {
                String value = (String) attributeMap.get("message_type");
                Objects.requireNonNull(value);
                messageTypeValue = Integer.parseInt(value);
            }
            final InfoExtension infoExtension = new InfoExtension(senderName, receiverName,
                    MessageType.getEnum(messageTypeValue));

            infoExtension.messageTypeValue = messageTypeValue;
            // Only the chat_type parse is wrapped: a bad value is printed and chatType stays
            // ONE_TO_ONE from the constructor, while a non-numeric group_type, reply, thread or
            // sent_time_millis throws out of the provider.
            try {
                if (attributeMap.containsKey("chat_type")) {
                    String value = (String) attributeMap.get("chat_type");
                    Objects.requireNonNull(value);
                    infoExtension.chatType = ChatType.getEnum(Integer.parseInt(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(attributeMap.containsKey("group_type")) {
                String value = (String) attributeMap.get("group_type");
                Objects.requireNonNull(value);
                infoExtension.groupType = GroupType.getEnum(Integer.parseInt(value));
            }
            if(attributeMap.containsKey("reply")) {
                String value = (String) attributeMap.get("reply");
                Objects.requireNonNull(value);
                infoExtension.isReply = Integer.parseInt(value);
            }
            if(attributeMap.containsKey("thread")) {
                String value = (String) attributeMap.get("thread");
                Objects.requireNonNull(value);
                int intValue = Integer.parseInt(value);
                // Any thread value other than 1 leaves hasThread 0 and skips the parent stanza and
                // creator attributes, which otherwise stay empty strings when missing or empty.
                if(intValue == 1) {
                    infoExtension.hasThread = 1;
                    String tempValue = (String) attributeMap.get("parent_stanza_id");
                    if(!TextUtils.isEmpty(tempValue)) {
                        infoExtension.parentStanzaId = tempValue;
                    }
                    tempValue = (String) attributeMap.get("thread_created_by_jid");
                    if(!TextUtils.isEmpty(tempValue)) {
                        infoExtension.threadCreatorJid = tempValue;
                    }
                }
            }
            if(attributeMap.containsKey("participants_map")) {
                infoExtension.participantsMap = (String) attributeMap.get("participants_map");
            }

            // When sent_time_millis is absent the constructor's offset time is overwritten with
            // the plain current time, so no configExpiryMillis shift applies here.
            if(attributeMap.containsKey("sent_time_millis")) {
                String value = (String) attributeMap.get("sent_time_millis");
                Objects.requireNonNull(value);
                infoExtension.sentTimeMillis = Long.parseLong(value);
            } else {
                infoExtension.sentTimeMillis = System.currentTimeMillis();
            }

            if(attributeMap.containsKey("forward")) {
                String valueStr = (String) attributeMap.get("forward");
                // forward and msg_sub_type are parsed only when all digits, so a value like -1
                // leaves the default 0.
                if(TextUtils.isDigitsOnly(valueStr)) {
                    Objects.requireNonNull(valueStr);
                    infoExtension.forwardCount = Integer.parseInt(valueStr);
                }
            }

            if(attributeMap.containsKey("msg_sub_type")) {
                String valueStr = (String) attributeMap.get("msg_sub_type");
                if(TextUtils.isDigitsOnly(valueStr)) {
                    Objects.requireNonNull(valueStr);
                    infoExtension.messageSubType = Integer.parseInt(valueStr);
                }
            }

            if (attributeMap.containsKey("old_value")) {
                infoExtension.oldValue = (String)attributeMap.get("old_value");
            }

            if (attributeMap.containsKey("new_value")) {
                infoExtension.newValue = (String)attributeMap.get("new_value");
            }

            return infoExtension;
        }
    }

}
