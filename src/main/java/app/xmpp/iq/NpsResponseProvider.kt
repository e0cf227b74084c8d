/*
 * Parses a response IQ whose "status" element decides a single flag, returned inside a
 * DeviceInfoIq with a new Resources2. The other listed elements are read through getSafeText,
 * which moves the parser past their text. Parsing stops at the first end tag named "query".
 */
package app.xmpp.iq

import android.text.TextUtils
import app.util.AppUtils
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class NpsResponseProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        val resources2 = DeviceInfoIq.Resources2()
        var done = false
        var isNpsShown = false
        while (!done) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "status" -> {
                            val npsStatus = getSafeText(parser)
                            // The comparison is case-sensitive after trimming: " SUCCESS " gives
                            // true and "success" gives false. A missing status leaves false, and a
                            // later status element overwrites an earlier result.
                            isNpsShown = npsStatus.trim() == "SUCCESS"
                        }

                        "nps_enabled" -> {
                            val npsIsEnabled = getSafeText(parser)
                            if (AppUtils.isNotBlank(npsIsEnabled) && TextUtils.isDigitsOnly(npsIsEnabled)) {
                                npsIsEnabled.toInt()
                            }
                        }

                        "nps_comment" -> {
                            val npsComment = getSafeText(parser)
                        }

                        "nps_title" -> {
                            val npsTitle = getSafeText(parser)
                        }

                        "display_popup" -> {
                            val displayPopUp = getSafeText(parser)
                            if (AppUtils.isNotBlank(displayPopUp) && TextUtils.isDigitsOnly(displayPopUp)) {
                                displayPopUp.toInt()
                            }
                        }

                        "notif_popup_text" -> {
                            val notifPopupText = getSafeText(parser)
                        }

                        "popup_url" -> {
                            val notifPopupUrl = getSafeText(parser)
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (parser.name == "query") {
                        done = true
                    }
                }
            }
        }
        return DeviceInfoIq(isNpsShown, resources2)
    }

    // Reads the text of the current element; falls back to "" on missing text or parse errors.
    private fun getSafeText(parser: XmlPullParser): String {
        var text = ""
        try {
            // An empty element yields its end tag here, so "" is returned and the caller's loop
            // continues from that end tag.
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                try {
                    // Moves to the element's end tag; a failure still returns the text already
                    // read.
                    parser.nextTag()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return if (!AppUtils.isBlank(text)) text else ""
    }
}
