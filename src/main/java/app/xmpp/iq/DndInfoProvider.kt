/*
 * Reads a Boolean flag from a reply and returns it in a DndInfoRequest. parse pulls events until
 * the closing query tag, and each set_all element overwrites the flag, so the last one wins and a
 * reply without set_all yields false.
 */
package app.xmpp.iq

import android.text.TextUtils

import app.util.isNotNullOrEmptyString
import app.util.isNullOrEmptyString

import java.io.IOException

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class DndInfoProvider : IQProvider<IQ>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {

        var done = false

        var enabled = false

        while (!done) {
            val eventType = parser.next()
            if (eventType == XmlPullParser.START_TAG) {
                val name = parser.name

                if (name == "set_all") {
                    // Read the element's text, falling back to an empty string when it is missing or unreadable
                    val text = try {
                        // After the text is taken, nextTag moves past set_all's own end tag; a
                        // failure there is ignored so the value already read is kept.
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
                    val dndInfo = if (!text.isNullOrEmptyString()) text else ""
                    // The flag is true only when dndInfo passes isNotNullOrEmptyString and
                    // TextUtils.isDigitsOnly and its Int value is non-zero: 1 or 5 give true, 0 or
                    // abc give false, and digits beyond Int range make toInt throw
                    // NumberFormatException out of parse.
                    enabled = (if (dndInfo.isNotNullOrEmptyString() && TextUtils.isDigitsOnly(dndInfo)) dndInfo.toInt() else 0) != 0
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.name == "query") {
                    done = true
                }
            }
        }

        return DndInfoRequest(enabled)
    }

}
