/*
 * Copies the text of an output element from a reply into a DraravoMessagesResponse. Events are
 * pulled until the closing query tag, and each output element replaces the stored string, so the
 * last one wins.
 */
package app.xmpp.iq

import app.util.isNullOrEmptyString

import java.io.IOException

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class DraravoMessagesProvider : IQProvider<IQ>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {

        var done = false

        val responses = DraravoMessagesResponse()

        while (!done) {
            val eventType = parser.next()
            if (eventType == XmlPullParser.START_TAG) {
                val name = parser.name

                if (name == "output") {
                    // Read the element's text, falling back to an empty string when it is missing or unreadable
                    val text = try {
                        // nextTag after the text consumes output's end tag; a failure there is
                        // swallowed and the text is kept, while any other failure or a non-text
                        // event yields an empty string.
                        if (parser.next() == XmlPullParser.TEXT) {
                            val value: String = parser.text
                            try {
                                parser.nextTag()
                            } catch (e: Exception) {
                            }
                            value
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        ""
                    }
                    // count holds the raw text without parsing, e.g. 12 is stored as the string
                    // 12.
                    val count = if (!text.isNullOrEmptyString()) text else ""
                    responses.output = count
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.name == "query") {
                    done = true
                }
            }
        }

        return responses
    }

}
