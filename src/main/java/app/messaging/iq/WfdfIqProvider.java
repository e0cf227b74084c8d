/*
 * Parses a jabber:iq:wfdf reply into a WfdfIq by pulling events until the closing query tag. The
 * aj text becomes value, and each r element inside rs becomes an AppreciatedUserDetails with its
 * timestamp, url-decoded message and appreciator JID. The m and st elements are read past so their
 * text is consumed, but nothing from them is stored. Tags the switch does not name are skipped
 * event by event.
 */
package app.messaging.iq;

import android.text.TextUtils;

import app.util.AppUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

import app.appreciate.details.AppreciatedUserDetails;

public class WfdfIqProvider extends IQProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {

        WfdfIq wfdfIq = new WfdfIq();

        boolean done = false;
        // Only the query end tag stops the loop; end tags of children such as aj fall through
        // because their names differ.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "m":
                        String memberExists = "";
                        // When the element has text, nextTag moves onto its end tag; when it is
                        // empty, the single next call has already consumed that end tag.
                        if (parser.next() == XmlPullParser.TEXT) {
                            memberExists = parser.getText();
                            parser.nextTag();
                        }
                        TextUtils.isEmpty(memberExists);
                        break;
                    case "st":
                        String status = "";
                        if (parser.next() == XmlPullParser.TEXT) {
                            status = parser.getText();
                            parser.nextTag();
                        }

                        if (!TextUtils.isEmpty(status)) {
                            status.trim().equalsIgnoreCase("SUCCESS");
                        }
                        break;
                    case "aj":
                        // No nextTag follows here, so the aj end tag arrives on the next outer
                        // pass and is ignored there; an empty aj leaves value null.
                        if (parser.next() == XmlPullParser.TEXT) {
                            wfdfIq.value = parser.getText();
                        }
                        break;
                    case "rs":
                        // Items are gathered in a fresh list and replace wfdfIq.items only once
                        // the rs end tag is reached, so a second rs would replace the first list
                        // rather than add to it.
                        final ArrayList<AppreciatedUserDetails> items = new ArrayList<>();
                        boolean listDone = false;

                        while (!listDone) {
                            int listEventType = parser.next();
                            if (listEventType == XmlPullParser.START_TAG) {
                                // Start tags inside rs other than r are skipped, along with any t,
                                // rm or arj they contain.
                                if (parser.getName().equalsIgnoreCase("r")) {
                                    final AppreciatedUserDetails item = new AppreciatedUserDetails();
                                    boolean itemDone = false;

                                    while (!itemDone) {
                                        int itemEventType = parser.next();
                                        if (itemEventType == XmlPullParser.START_TAG) {
                                            switch (parser.getName()) {
                                                case "t":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        item.setTimeStamp(parser.getText());
                                                    }
                                                    break;
                                                case "rm":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        item.setAppreciatedMessage(AppUtils.urlDecode(parser.getText()));
                                                    }
                                                    break;
                                                case "arj":
                                                    if (parser.next() == XmlPullParser.TEXT) {
                                                        item.setAppreciatedByJid(parser.getText());
                                                    }
                                                    break;
                                            }
                                        } else if (itemEventType == XmlPullParser.END_TAG) {
                                            // Only the r end tag closes an item; a child missing
                                            // from an r leaves that field at whatever
                                            // AppreciatedUserDetails defaults to, and the item is
                                            // still added.
                                            itemDone = parser.getName().equals("r");
                                        }
                                    }
                                    items.add(item);
                                }
                            } else if (listEventType == XmlPullParser.END_TAG) {
                                listDone = parser.getName().equals("rs");
                            }
                        }
                        wfdfIq.items = items;
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                done = parser.getName().equalsIgnoreCase("query");
            }
        }
        return wfdfIq;
    }
}
