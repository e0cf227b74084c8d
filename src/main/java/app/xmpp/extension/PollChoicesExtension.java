/*
 * Sends a poll's choices as a poll_choices element in urn:xmpp:choices holding one poll_choice
 * child per choice, with its index and url-encoded text, and parses such an element back into
 * PollChoice objects that may also carry a vote count and voter JIDs. Each new extension, whether
 * built locally or by the provider, also replaces the static choices list.
 */
package app.xmpp.extension;

import com.norsalor.altmessenger.data.entity.PollChoice;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class PollChoicesExtension implements ExtensionElement {
    /**
     * Shared by all instances and threads; it holds the list given to the most recent constructor
     * call, or an empty list before any.
     */
    public static List<PollChoice> choices = new ArrayList<>();

    final List<PollChoice> pollChoices;

    public PollChoicesExtension(List<PollChoice> choices) {
        PollChoicesExtension.choices = choices;
        this.pollChoices = choices;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The start tag is closed here and the matching close tag is written by hand below, so it
        // must stay in step with getElementName.
        xml.rightAngleBracket();

        for(PollChoice choice: pollChoices) {
            xml.append("<poll_choice>");

            xml.append("<choice_id>");
            xml.append(String.valueOf(choice.getChoiceIndex()));
            xml.append("</choice_id>");

            xml.append("<choice_text>");
            // Only choice_id and choice_text are written; vote counts and voter JIDs are read by
            // the provider but never sent from here.
            xml.append(AppUtils.urlEncode(choice.getText()));
            xml.append("</choice_text>");

            xml.append("</poll_choice>");
        }

        xml.append("</poll_choices>");
        return xml;
    }

    @Override
    public String getElementName() {
        return "poll_choices";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:choices";
    }

    public static class PollChoicesProvider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser parser, int initialDepth) throws Exception {

            ArrayList<PollChoice> choices = new ArrayList<>();

            boolean done = false;
            // Parsing stops at the poll_choices end tag or, failing that, at the end of the
            // document.
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("poll_choice")) {
                        PollChoice choice = new PollChoice();

                        boolean choiceDone = false;
                        while (!choiceDone) {
                            int choiceEventType = parser.next();
                            if (choiceEventType == XmlPullParser.START_TAG) {
                                switch (parser.getName()) {
                                    case "choice_id":
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            // A non-numeric choice_id or choice_vote_count makes
                                            // Integer.parseInt throw, ending the parse.
                                            choice.setChoiceIndex(Integer.parseInt(parser.getText()));
                                            parser.nextTag();
                                        }
                                        break;
                                    case "choice_text":
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            choice.setText(AppUtils.urlDecode(parser.getText()));
                                            parser.nextTag();
                                        }
                                        break;
                                    case "choice_vote_count":
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            choice.setCount(Integer.parseInt(parser.getText()));
                                            parser.nextTag();
                                        }
                                        break;
                                    case "choice_jabber_ids":
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            // Voter JIDs arrive comma-separated, so a,b becomes a
                                            // list of a and b; no nextTag follows here, and the
                                            // loop skips the end tag on its next pass.
                                            String[] names = parser.getText().split(",");
                                            choice.setVoterJids(new ArrayList<>(Arrays.asList(names)));
                                        }
                                        break;
                                }
                            } else if (choiceEventType == XmlPullParser.END_TAG) {
                                choiceDone = parser.getName().equals("poll_choice");
                            }
                        }
                        // Each poll_choice is added even if some children were missing, leaving
                        // those fields at PollChoice's defaults.
                        choices.add(choice);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    done = parser.getName().equals("poll_choices");
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    done = true;
                }
            }

            return new PollChoicesExtension(choices);
        }
    }
}
