/*
 * Carries a poll as a poll_message element. It has expiry_time and limit attributes and wraps the
 * poll_choices child built by PollChoicesExtension2. PollProvider also reads poll_id,
 * total_vote_count and creator_jid, which toXML never writes. It marks the poll as the user's own
 * when creator_jid, after AppUtils.getBeforeSlash, equals UserConfigManager.jid. Choices come from
 * a parsed poll_choices child, accepted from either PollChoicesExtension2 or PollChoicesExtension.
 */
package app.xmpp.extension;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.MessagePoll;

import java.util.List;
import java.util.Map;

import app.config.UserConfigManager;
import app.util.AppUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class PollExtension implements ExtensionElement {

    public MessagePoll poll;

    public PollExtension(MessagePoll poll) {
        this.poll = poll;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("expiry_time", String.valueOf(poll.getExpiryTime()));
        xml.attribute("limit", String.valueOf(poll.getLimit()));
        xml.rightAngleBracket();
        // Building the nested PollChoicesExtension2 also replaces its static choices field with
        // this poll's list.
        xml.append(new PollChoicesExtension2(poll.getChoices()).toXML(null));
        xml.append("</");
        xml.append("poll_message");
        xml.append(">");
        return xml;
    }

    @Override
    public String getElementName() {
        return "poll_message";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:poll_message";
    }

    public static class PollProvider extends EmbeddedExtensionProvider<PollExtension> {

        @Override
        public PollExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
            MessagePoll messagePoll = new MessagePoll();
            String expiry_time = attributeMap.get("expiry_time");
            // Numeric attributes are applied only when they are non-empty and all digits. For
            // example, "-5" or "1.5" is ignored and the MessagePoll default is kept. A digit
            // string too large for the target type makes valueOf throw.
            if (!TextUtils.isEmpty(expiry_time) && TextUtils.isDigitsOnly(expiry_time)) {
                messagePoll.setExpiryTime(Long.valueOf(expiry_time));
            }
            String limit = attributeMap.get("limit");
            if (!TextUtils.isEmpty(limit) && TextUtils.isDigitsOnly(limit)) {
                messagePoll.setLimit(Integer.valueOf(limit));
            }

            // The poll id is stored only when it is not blank after getBeforeSlash.
            String pollId = AppUtils.getBeforeSlash(attributeMap.get("poll_id"));
            if (AppUtils.isNotBlank(pollId)) {
                messagePoll.setPollStanzaId(pollId);
            }

            String total_vote_count = attributeMap.get("total_vote_count");
            if (!TextUtils.isEmpty(total_vote_count) && TextUtils.isDigitsOnly(total_vote_count)) {
                messagePoll.setTotalVoteCount(Integer.valueOf(total_vote_count));
            }

            // The flag starts false and is switched on only by an exact string match below. A
            // missing creator_jid is caught by the isEmpty check before equals is called.
            messagePoll.setCreator(false);
            String creatorJid = AppUtils.getBeforeSlash(attributeMap.get("creator_jid"));
            if (!TextUtils.isEmpty(creatorJid) && creatorJid.equals(UserConfigManager.jid)) {
                messagePoll.setIsCreator(true);
            }

            for (ExtensionElement extensionElement : content) {
                // The choices come from the child's type: the parsed poll_choices child may be
                // either extension class, and both expose a pollChoices list. If several
                // poll_choices children arrive, the last one's list is kept.
                if (extensionElement.getElementName().equals("poll_choices")) {
                    if (extensionElement instanceof PollChoicesExtension2) {
                        PollChoicesExtension2 pollChoicesExtension2 = (PollChoicesExtension2) extensionElement;
                        messagePoll.setChoices(pollChoicesExtension2.pollChoices);
                    } else if (extensionElement instanceof PollChoicesExtension) {
                        PollChoicesExtension pollChoicesExtension = (PollChoicesExtension) extensionElement;
                        messagePoll.setChoices(pollChoicesExtension.pollChoices);
                    }
                }

            }
            return new PollExtension(messagePoll);
        }
    }


}
