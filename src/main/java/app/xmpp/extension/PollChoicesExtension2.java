/*
 * Writes a list of poll choices as a poll_choices element with one poll_choice child per choice,
 * each holding choice_id and URL-encoded choice_text child elements. PollChoicesProvider reads
 * that form back with a hand-written pull-parser loop. It builds one PollChoice per poll_choice
 * start tag and also picks up optional choice_vote_count and choice_jabber_ids children. The
 * constructor stores its list in the static choices field as well. That field therefore holds
 * whichever instance's list was created last, including instances created by the provider while
 * parsing.
 */
package app.xmpp.extension;

import com.norsalor.altmessenger.data.entity.PollChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class PollChoicesExtension2 implements ExtensionElement {

    public static final String TAG = "n";

    /**
     * Shared by all instances; every constructor call replaces it with that call's list reference.
     */
    public static List<PollChoice> choices = new ArrayList<>();

    /**
     * Held by reference, so later changes to the caller's list show up in toXML.
     */
    final List<PollChoice> pollChoices;

    public PollChoicesExtension2(List<PollChoice> pollChoices) {
        this.pollChoices = pollChoices;
        choices = pollChoices;
    }

    /**
     * <poll_choices>
     * <poll_choice>
     * <choice_id>0</choice_id>
     * <choice_text>...</choice_text>
     * </poll_choice>
     * <poll_choice>
     * <choice_id>1</choice_id>
     * <choice_text>You</choice_text>
     * </poll_choice>
     * </poll_choices>
     */

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The start tag is closed here, and the children are then appended as raw strings; the
        // literal closing tag below must match getElementName.
        xml.rightAngleBracket();
        for (PollChoice choice : pollChoices) {
            xml.append("<poll_choice>");
            xml.append("<choice_id>");
            xml.append(String.valueOf(choice.getChoiceIndex()));
            xml.append("</choice_id>");
            xml.append("<choice_text>");
            // The text is URL-encoded before it is appended raw, and the provider reverses this
            // with AppUtils.urlDecode.
            xml.append(AppUtils.urlEncode(choice.getText()));
            xml.append("</choice_text>");
            xml.append("</poll_choice>");
        }
        xml.append("</");
        xml.append("poll_choices");
        xml.append(">");
        return xml;
    }

    @Override
    public String getElementName() {
        return "poll_choices";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:poll_choices";
    }

    public static class PollChoicesProvider extends ExtensionElementProvider<PollChoicesExtension2> {

        @Override
        public PollChoicesExtension2 parse(XmlPullParser parser, int initialDepth)
                throws Exception {
            List<PollChoice> list = new ArrayList<>();

            boolean done = false;
            // The outer loop skips every event that is not a poll_choice start tag. It stops at
            // the poll_choices end tag or at the end of the document, returning the choices read
            // so far.
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG && parser.getName()
                        .equalsIgnoreCase("poll_choice")) {
                    PollChoice choice = new PollChoice();
                    Logger.d(TAG, "readChoice()");
                    boolean innerDone = false;
                    // Reads a poll_choice's children until its own end tag; unknown child tags are
                    // skipped.
                    while (!innerDone) {
                        eventType = parser.next();
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                switch (parser.getName()) {
                                    case "choice_text":
                                        // Only a TEXT event right after the start tag is read; an
                                        // empty <choice_text></choice_text> leaves the text unset.
                                        // nextTag then moves onto the child's end tag, so the
                                        // inner loop resumes after it.
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            String text = parser.getText();
                                            choice.setText(AppUtils.urlDecode(text));
                                            parser.nextTag();
                                        }
                                        break;
                                    case "choice_id":
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            String index = parser.getText();
                                            // A non-integer id throws NumberFormatException, and
                                            // that aborts the whole parse, since parse declares
                                            // throws Exception.
                                            choice.setChoiceIndex(Integer.parseInt(index));
                                            parser.nextTag();
                                        }
                                        break;
                                    case "choice_vote_count":
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            String count = parser.getText();
                                            choice.setCount(Integer.parseInt(count));
                                            parser.nextTag();
                                        }
                                        break;
                                    case "choice_jabber_ids":
                                        // No nextTag follows here, so the choice_jabber_ids end
                                        // tag reaches the END_TAG case and is ignored there
                                        // because its name is not poll_choice.
                                        if (parser.next() == XmlPullParser.TEXT) {
                                            String ji = parser.getText();
                                            // A value such as "a@x,b@x" becomes two voter JIDs;
                                            // split drops trailing empty strings.
                                            String[] ids = ji.split(",");
                                            choice.setVoterJids(
                                                    new ArrayList<String>(Arrays.asList(ids)));
                                        }
                                        break;
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                if (parser.getName().equals("poll_choice")) {
                                    innerDone = true;
                                }
                                break;
                        }
                    }
                    // The choice is added even when no id or text was found, keeping the
                    // PollChoice defaults.
                    list.add(choice);
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("poll_choices")) {
                        done = true;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    done = true;
                }

            }


            return new PollChoicesExtension2(list);
        }
    }
}
