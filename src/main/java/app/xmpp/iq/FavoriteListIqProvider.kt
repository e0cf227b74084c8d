/*
 * Parses a favoriteinfo reply into a FavoriteListIq. It reads events until the closing query tag
 * and keeps the text of the last favorites element. It then splits that text on commas and passes
 * each trimmed item through AppUtils.getBeforeSlash. Duplicates collapse in a HashSet, so the
 * result does not keep input order.
 */
package app.xmpp.iq

import android.text.TextUtils
import app.util.AppUtils
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class FavoriteListIqProvider : IQProvider<FavoriteListIq>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): FavoriteListIq? {
        var endLoop = false
        var jids = ""
        while (!endLoop) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val tag = parser.name ?: ""
                    when (tag) {
                        "favorites" -> {
                            try {
                                // A favorites element with no text, or any exception while reading
                                // it, leaves the list empty instead of failing the parse.
                                if (parser.next() == XmlPullParser.TEXT) {
                                    jids = parser.text
                                    try {
                                        parser.nextTag()
                                    } catch (ignore: Exception) {}
                                } else {
                                    jids = ""
                                }
                            } catch (ex: Exception) {
                                jids = ""
                            }
                            if (AppUtils.isBlank(jids)) {
                                jids = ""
                            }
                        }
                    }
                }

                XmlPullParser.END_TAG -> if (parser.name == "query") {
                    endLoop = true
                }
            }
        }

        val favoriteInfo = FavoriteListIq()

        val offlineJids = HashSet<String>()
        val jidToken = TextUtils.split(jids, ",")
        if (jidToken != null) {
            for (jid in jidToken) {
                offlineJids.add(AppUtils.getBeforeSlash(jid.trim()))
            }
        }
        // With no items, jids stays the empty list the IQ was created with.
        if (offlineJids.isNotEmpty()) {
            favoriteInfo.jids = ArrayList(offlineJids)
        }

        return favoriteInfo
    }

}
