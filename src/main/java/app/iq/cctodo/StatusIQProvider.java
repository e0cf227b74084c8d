/*
 * Reads a status reply into an UpdateTodoIQ, mapping m to message, st to success and sti to
 * statusDetail, until the closing query tag. A missing or empty element leaves its field at the
 * default, so success is false unless st says SUCCESS. Unknown elements are skipped.
 */
package app.iq.cctodo;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StatusIQProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        boolean done = false;
        UpdateTodoIQ statusIQ = new UpdateTodoIQ();

        // Each parseText call leaves the parser on that element's END_TAG. Only an END_TAG named
        // query, in any letter case, stops this loop.
        while (!done) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                switch (elementName) {
                    case "m":
                        String value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            statusIQ.message = value;
                        }
                        break;
                    case "t":
                        // the message type is read but not used
                        parseText(parser);
                        break;
                    case "st":
                        value = parseText(parser);
                        // The match ignores surrounding spaces and letter case: ' success ' sets
                        // true, while 'FAILED' or an empty st leaves it false.
                        if (!TextUtils.isEmpty(value) && value.trim().equalsIgnoreCase("SUCCESS")) {
                            statusIQ.success = true;
                        }
                        break;

                    case "sti":
                        value = parseText(parser);
                        if (!TextUtils.isEmpty(value)) {
                            statusIQ.statusDetail = value;
                        }
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                done = parser.getName().equalsIgnoreCase("query");
            }
        }
        return statusIQ;
    }

    /**
     * Takes the element's text and moves to its END_TAG, or returns an empty string when no TEXT
     * follows the start tag.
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
