/*
 * Parses a response IQ into a NotifPopupReplyIQ whose flag is set only when a "message" element's
 * text is exactly "REPLY_SAVED". Events are read until an end tag named "query".
 */
package app.xmpp.iq

import app.util.AppUtils
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class ReplySavedProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        var hasSub = false
        var done = false
        while (!done) {
            val event = parser.next()
            // Event codes are compared as raw integers. Code 2 goes to the branch that reads a
            // message, code 3 is checked for the closing query, and any other code is passed over.
            if (event != 2) {
                if (event == 3) {
                    val name = parser.name
                    if (name == "query") {
                        done = true
                    }
                }
            } else {
                val name = parser.name
                if (name != null) {
                    if (name.equals("message")) {
                        val value = getSafeText(parser)
                        // No trimming or case folding: " REPLY_SAVED" gives false. A later message
                        // element overwrites an earlier result.
                        hasSub = value == "REPLY_SAVED"
                    }
                }
            }
        }
        return NotifPopupReplyIQ(hasSub)
    }

    // Reads the text of the current element; falls back to "" on missing text or parse errors.
    private fun getSafeText(parser: XmlPullParser): String {
        var text = ""
        try {
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                try {
                    parser.nextTag()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return if (!AppUtils.isBlank(text)) text else ""
    }
}
