/*
 * Parses the reply to a message record query into a MessageRecordRequest. The text of an <output>
 * element is copied into its output field, and parsing stops at </query>.
 */
package app.xmpp.iq

import app.util.AppUtils
import java.io.IOException
import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MessageRecordProvider : IQProvider<IQ>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        val root = MessageRecordRequest()
        var done = false
        while (!done) {
            var eventType = parser.next()
            if (eventType == XmlPullParser.START_TAG) {
                // A null tag name skips the event and other tags are ignored. If output appears
                // more than once the last one wins, and an empty <output/> sets output to ""
                // rather than leaving it null.
                when (parser.name ?: continue) {
                    "output" -> {
                        root.output = readElementText(parser)
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.name == "query") {
                    done = true
                }
            }
        }
        return root
    }

    /** Reads the text of the current element; missing or blank text gives an empty string. */
    private fun readElementText(parser: XmlPullParser): String {
        var text = ""
        try {
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                try {
                    // Moves to the element's end tag so the caller's loop resumes after it; a
                    // failure here keeps the text already read.
                    parser.nextTag()
                } catch (e: Exception) {
                    // the text read so far is kept
                }
            }
        } catch (e: Exception) {
            // no readable text; the empty default is used
        }
        return if (AppUtils.isBlank(text)) "" else text
    }
}
