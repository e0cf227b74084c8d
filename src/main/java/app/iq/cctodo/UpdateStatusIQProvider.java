/*
 * Reads the same m, t, st and sti layout as StatusIQProvider but fills a CcTodoIq: m goes to
 * remark, st to enabled and sti to extraInfo. Parsing stops at an END_TAG named query, in any
 * letter case. A missing or empty element leaves its field as the CcTodoIq constructor set it.
 */
package app.iq.cctodo;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateStatusIQProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        boolean done = false;
        CcTodoIq statusIQ = new CcTodoIq();

        while (!done) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                switch (elementName) {
                    case "m":
                        String value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            statusIQ.remark = value;
                        }
                        break;
                    case "t":
                        // the message type is read but not used
                        parseText(parser);
                        break;
                    case "st":
                        value = parseText(parser);
                        // enabled becomes true only for SUCCESS after trimming, in any letter
                        // case. Nothing here sets it to false, so any other st leaves it as
                        // constructed.
                        if (!TextUtils.isEmpty(value) && value.trim().equalsIgnoreCase("SUCCESS")) {
                            statusIQ.enabled = true;
                        }
                        break;

                    case "sti":
                        value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            statusIQ.extraInfo = value;
                        }
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                // END_TAGs left behind by parseText for m, t, st and sti do not stop the loop.
                done = parser.getName().equalsIgnoreCase("query");
            }
        }
        return statusIQ;
    }

    /**
     * Returns the text after the start tag and moves to the END_TAG, or returns an empty string
     * for an element with no text.
     */
    public final String parseText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = "";
        int next = parser.next();
        if (next == XmlPullParser.TEXT) {
            value = parser.getText();
            parser.nextTag();
        }
        return value;
    }
}
