/*
 * Parses a configuration IQ response into a ConfigLiteRes and wraps it in a ConfigLiteIQ. parse
 * pulls events until a closing "query" tag. For each recognised start tag it reads the text
 * through getSafeText, turns it into a Long and passes it to the matching setter. Blank or
 * non-digit text gets a default instead: zero, the parse time, or the parse time plus
 * ConnectionManager's expiry offset. Unrecognised elements are not skipped whole, so their
 * children are walked too.
 */
package app.xmpp.iq

import android.text.TextUtils
import app.config.lite.ConfigLiteRes
import app.connection.ConnectionManager
import app.util.AppUtils
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class AppConfigProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        var done = false
        val configRes = ConfigLiteRes()
        // The loop ends at the first end tag named "query", at whatever depth it appears.
        while (!done) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "mute" -> {
                            val value = getSafeText(parser)
                            // isDigitsOnly rejects signs and decimal points, so "-5" or "1.5"
                            // gives 0 while "30" gives 30. A digits-only value too large for a
                            // Long makes toLong throw out of parse.
                            val configValue = if (!AppUtils.isNotBlank(value) || !TextUtils.isDigitsOnly(value)) {
                                0L
                            } else {
                                value.toLong()
                            }
                            configRes.setMute(configValue)
                        }

                        "server_time" -> {
                            // The default is the time of parsing, so a missing or malformed server
                            // time reads as the device clock.
                            var configValue = System.currentTimeMillis()
                            val value = getSafeText(parser)
                            if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                configValue = value.toLong()
                            }
                            configRes.setServerTime(configValue)
                        }

                        "zippi_intelligence" -> {
                            val value = getSafeText(parser)
                            val configValue = if (!AppUtils.isNotBlank(value) || !TextUtils.isDigitsOnly(value)) {
                                0L
                            } else {
                                value.toLong()
                            }
                            configRes.setZippiIntelligence(configValue)
                        }

                        "domain_config" -> {
                            // Example: with configExpiryValid true, a current time of 1000 and
                            // configExpiryMillis 500, blank text gives 1500; with the flag false
                            // it gives 1000. Digits-only text such as "42" replaces either default
                            // with 42.
                            var configValue = System.currentTimeMillis()
                            if (ConnectionManager.configExpiryValid) {
                                configValue += ConnectionManager.configExpiryMillis
                            }
                            val value = getSafeText(parser)
                            if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                configValue = value.toLong()
                            }
                            configRes.setDomainConfig(configValue)
                        }

                        "event_notification" -> {
                            // Same rule as domain_config: the expiry-adjusted parse time unless
                            // the text is digits only.
                            var configValue = System.currentTimeMillis()
                            if (ConnectionManager.configExpiryValid) {
                                configValue += ConnectionManager.configExpiryMillis
                            }
                            val value = getSafeText(parser)
                            if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                configValue = value.toLong()
                            }
                            configRes.setEventNotification(configValue)
                        }

                        "app_update" -> {
                            var configValue = System.currentTimeMillis()
                            if (ConnectionManager.configExpiryValid) {
                                configValue += ConnectionManager.configExpiryMillis
                            }
                            val value = getSafeText(parser)
                            if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                configValue = value.toLong()
                            }
                            configRes.setUpdate(configValue)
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
        // Setters run only for elements that appeared, so absent ones keep the starting values of
        // the new ConfigLiteRes.
        return ConfigLiteIQ(configRes)
    }

    // Reads the text of the current element; falls back to "" on missing text or parse errors.
    private fun getSafeText(parser: XmlPullParser): String {
        var text = ""
        try {
            // On an empty element the next event is its own end tag, so the text stays "" and the
            // parser already sits on that end tag.
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                try {
                    // Moves to the element's end tag so the caller's loop resumes after it. If
                    // this throws, the text already read is still returned.
                    parser.nextTag()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return if (!AppUtils.isBlank(text)) text else ""
    }
}
