/*
 * Registers the poll_choice element in urn:xmpp:poll_choice. PollChoiceProvider reads one choice
 * from attributes into a PollChoice: its index, its URL-decoded text, an optional vote count and
 * an optional comma-separated list of voter JIDs.
 */
package app.xmpp.extension;

import com.norsalor.altmessenger.data.entity.PollChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class PollChoiceExtension implements ExtensionElement {

    public PollChoiceExtension(PollChoice pollChoice) {

    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return new XmlStringBuilder(this);
    }

    @Override
    public String getElementName() {
        return "poll_choice";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:poll_choice";
    }

    public static class PollChoiceProvider extends EmbeddedExtensionProvider<PollChoiceExtension> {

        @Override
        public PollChoiceExtension createReturnExtension(String currentElement, String currentNamespace, Map<String, String> attributeMap, List<? extends ExtensionElement> content) {

            PollChoice pollChoice = new PollChoice();
            // choice_id is required: parseInt throws when it is missing or not an integer, and no
            // extension is produced.
            pollChoice.setChoiceIndex(Integer.parseInt((attributeMap.get("choice_id"))));
            // The text is URL-decoded, matching the urlEncode applied to choice text in
            // PollChoicesExtension2.toXML.
            pollChoice.setText(AppUtils.urlDecode(attributeMap.get("choice_text")));
            // The vote count is read only when the attribute exists. A present but non-numeric
            // value still makes parseInt throw.
            if (attributeMap.containsKey("choice_vote_count")) {
                pollChoice.setCount(Integer.parseInt(attributeMap.get("choice_vote_count")));
            }
            if (attributeMap.containsKey("choice_jabber_ids")) {
                String ji = attributeMap.get("choice_jabber_ids");
                // A blank list leaves the voters unset. Otherwise the list is split on commas,
                // e.g. "a@x,b@x" gives two JIDs, and String.split drops trailing empty pieces, so
                // "a@x," gives one.
                if (AppUtils.isNotBlank(ji)) {
                    String[] ids = ji.split(",");
                    pollChoice.setVoterJids(new ArrayList<String>(Arrays.asList(ids)));
                }
            }

            return new PollChoiceExtension(pollChoice);
        }
    }


}
