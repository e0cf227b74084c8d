/*
 * Builds a DeviceConfigIQ from the XML of a configuration IQ, filling in domain feature flags and
 * limits, an event notification webhook and an app update prompt. parse walks the stream until the
 * closing query tag and hands each known section to its own loop. readText takes a leaf element's
 * text and leaves the parser on that element's end tag, and skipSubTree consumes unknown elements
 * whole, so each section loop can stop at the first END_TAG it meets, which is its own closing
 * tag. Blank or non-digit numbers fall back to a default, and a flag is on only when its number is
 * exactly 1.
 */
package app.xmpp.iq

import android.text.TextUtils
import app.config2.DomainConfig
import app.config2.EventNotificationConfig
import app.util.AppUtils
import com.norsalor.altmessenger.models.config.AppUpdateConfig
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

/**
 * Smack IQ provider: parse is handed the parser positioned inside the IQ child element and must
 * return with the parser on that element's closing "query" tag.
 */
class RemoteConfigProvider : IQProvider<DeviceConfigIQ>() {


    /**
     * Reads the text of a leaf element whose start tag is the current event, and returns "" when
     * there is no text or the parser throws.
     */
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        try {
            // For an empty element such as <url/> the next event is END_TAG, so the result stays
            // "" and the parser already sits on the element's end tag, as callers expect.
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.text
                try {
                    // nextTag moves past the text onto the element's closing tag, so the caller's
                    // next() goes on to the following sibling instead of meeting this end tag and
                    // ending its loop early.
                    parser.nextTag()
                } catch (ignored: Exception) {
                }
            }
        } catch (ignored: Exception) {
        }
        // If the element opens with a child tag instead of text, the result is "" and the parser
        // is left on that child's start tag.
        return result
    }

    /**
     * Consumes the current element and all of its descendants, leaving the parser on its matching
     * END_TAG.
     */
    private fun skipSubTree(parser: XmlPullParser){
        // Throws IllegalStateException unless the parser is on a start tag, because the depth
        // count below assumes one element is already open.
        check(parser.eventType == XmlPullParser.START_TAG)
        var depth = 1
        // Depth tracks open elements. For <a><b/></a> it goes 1, then 2 at <b>, 1 at </b> and 0 at
        // </a>, where the loop stops with the parser on </a>.
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }

    /**
     * Fills the given webhook config from the children of the current element, starting on its
     * start tag and returning on its end tag.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseWebhook(parser: XmlPullParser, config: EventNotificationConfig) {
        // Children are each consumed up to their own end tag by readText or skipSubTree, so the
        // first END_TAG this loop sees belongs to the enclosing element.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "url" -> {
                    val txt = readText(parser)
                    // A blank url is stored as "" rather than left unset, so a present but empty
                    // tag clears the field.
                    config.url = if (AppUtils.isBlank(txt)) "" else txt
                }

                "format" -> {
                    val txt = readText(parser)
                    config.format= if (AppUtils.isBlank(txt)) "" else txt
                }

                else -> skipSubTree(parser)
            }
        }
    }


    /**
     * Builds a new IQ each call and assigns a property only when its section appears; initialDepth
     * is not consulted, and the loop ends on the END_TAG named "query" instead.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): DeviceConfigIQ {
        // The IQ is created with a fixed "en" argument, whatever the payload holds.
        val iq = DeviceConfigIQ("en")
        var done = false

        // Only START_TAG and the closing query tag matter here. Text and the end tags of sections
        // consumed below are passed over.
        while (!done) {
            val eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "user_config" -> {
                        // Same sibling loop as parseWebhook: it ends at </user_config> because
                        // every child is consumed through its own end tag.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            //ensure start tag
                            if (parser.eventType != XmlPullParser.START_TAG) {
                                continue
                            }
                            when (parser.name) {
                                "external_sharing" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // TextUtils.isDigitsOnly is true for "", so the non-blank
                                    // check is what keeps parseInt from receiving an empty string.
                                    if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                        // the value is parsed but not stored
                                        Integer.parseInt(value)
                                    }
                                }
                                else -> skipSubTree(parser)

                            }

                        }
                    }
                    "domain_config" -> {
                        val config = DomainConfig()
                        // The config is attached before its children are read, so a domain_config
                        // with no known children still replaces the property. Fields whose tags
                        // are absent keep whatever DomainConfig starts with, because the defaults
                        // below apply only to tags that are present.
                        iq.domainConfig = config

                        while (parser.next() != XmlPullParser.END_TAG) {
                            //ensure start tag
                            if (parser.eventType != XmlPullParser.START_TAG) {
                                continue
                            }
                            when (parser.name) {
                                "share_audio" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // Flag rule used by the boolean fields in this section: "1"
                                    // and "01" both parse to 1 and give true, while "2", "-1",
                                    // "yes" or blank give false, since non-digit text falls back
                                    // to 0.
                                    config.audioRecordingEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "bot_enabled" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.botEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "bot_voice_enabled" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.botVoiceEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "bot_notif_mngr_enabled" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.botNotifMngrEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "bot_name" -> {
                                    val txt = readText(parser)
                                    // A blank bot_name gets the fixed fallback literal, whereas
                                    // the other text fields here become "".
                                    config.botName = if (AppUtils.isBlank(txt)) "Draravo" else txt
                                }
                                "jwm" -> {
                                    val txt = readText(parser)
                                    config.botWelcomeMessage = if (AppUtils.isBlank(txt)) "" else txt
                                }
                                "messenger_enabled" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.messengerEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "copy_task" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.copyTaskEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "copy_task_user_count" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // Inverted form of the same check: blank or non-digit text
                                    // gives the default 1, otherwise the parsed count, so "5"
                                    // gives 5 and "abc" gives 1.
                                    config.maxUserAllowedToCopyTaskAtOnce = if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(
                                            value
                                        )
                                    ) 1 else Integer.parseInt(value)
                                }
                                "anonymous_poll" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.anonymousPoll = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "story_line" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.botStoryLineEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "task_version" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // A number rather than a flag: "3" is stored as 3, and blank
                                    // or non-digit text gives 0.
                                    config.taskVersion = if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0
                                }
                                "lang_change" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.langChangeEnabled =
                                        (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "share_appreciation" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.shareAppreciationEnabled =
                                        (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "goal_create" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.createGoalEnabled =
                                        (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "thread_enabled" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.threadEnabled = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "zippi_intelligence" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.intelligenceEnabled  = (if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 0) == 1
                                }
                                "task_reopen_interval" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // Blank or non-digit text gives 30, so "7" gives 7 and ""
                                    // gives 30.
                                    config.taskReopenIntervalInDays = if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) Integer.parseInt(value) else 30
                                }
                                "doc_size" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // Default 20 when the text is blank or has non-digits. The
                                    // video limit below defaults to 100 and the image and
                                    // message-type limits to 20.
                                    config.maxDocSize = if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(
                                            value
                                        )
                                    ) 20 else Integer.parseInt(value)
                                }
                                "video_size" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.maxVideoSize = if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(
                                            value
                                        )
                                    ) 100 else Integer.parseInt(value)
                                }
                                "image_size" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.maxImageSize = if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(
                                            value
                                        )
                                    ) 20 else Integer.parseInt(value)
                                }

                                "max_msg_type" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.maxMessageType = if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(
                                            value
                                        )
                                    ) 20 else Integer.parseInt(value)
                                }
                                "invite_user" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    config.inviteUserEnabled =
                                        (if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(
                                                value
                                            )
                                        ) 0 else Integer.parseInt(value)) == 1

                                }

                                "mute_enabled" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // Uses the inverted check, but the result is the same as the
                                    // flag rule: only a value parsing to 1 gives true.
                                    config.muteEnabled = (if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(value)) 0 else Integer.parseInt(value)) == 1

                                }
                                "delete_for_everyone" -> {
                                    val txt = readText(parser)
                                    // 1000 * 60 * 30 = 1,800,000, the fallback used when the
                                    // duration text is missing or non-numeric.
                                    val millelSec = 1000 * 60 * 30
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // Parsed with parseLong, so "3600000" is stored as 3600000L
                                    // and values beyond the Int range are accepted here.
                                    config.deleteForEveryoneDuration =
                                        (if (AppUtils.isBlank(value) || !TextUtils.isDigitsOnly(value)) (millelSec.toLong()) else java.lang.Long.parseLong(
                                            value
                                        ))

                                }
                                "options" -> {
                                    val txt = readText(parser)
                                    // Stored as raw text with no splitting, and a blank value
                                    // becomes "". bottomNavigation below is handled the same way.
                                    config.optionsAllowed = if (AppUtils.isBlank(txt)) "" else txt
                                }
                                "bottomNavigation" -> {
                                    val txt = readText(parser)
                                        config.bottomNavigationOptions = if (AppUtils.isBlank(txt)) "" else txt
                                }
                                else -> skipSubTree(parser)
                            }
                        }
                    }
                    "event_notification" -> {
                        // Attached to the IQ before parsing, so an empty event_notification still
                        // sets a config with no url or format assigned.
                        val config = EventNotificationConfig()
                        iq.eventNotificationConfig = config
                        parseWebhook(parser, config);
                    }
                    "app_update" -> {
                        // The update fields are collected in locals and combined into one
                        // AppUpdateConfig after the section's loop, so their order within the
                        // section does not matter.
                        var title = ""
                        var message = ""
                        var interval = 0
                        var dialogType: AppUpdateConfig.DialogType = AppUpdateConfig.DialogType.NONE

                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.eventType != XmlPullParser.START_TAG) {
                                continue
                            }
                            when (parser.name) {
                                "update_title" -> {
                                    val txt = readText(parser)
                                    title = if (AppUtils.isBlank(txt)) "" else txt
                                }
                                "update_message" -> {
                                    val txt = readText(parser)
                                    message = if (AppUtils.isBlank(txt)) "" else txt
                                }
                                "update_code" -> {
                                    val txt = readText(parser)
                                    // Blank or non-digit codes become 0 before lookup, so getEnum
                                    // always receives a non-negative Int.
                                    val code = (if (AppUtils.isBlank(txt) || !TextUtils.isDigitsOnly(txt)) 0 else Integer.parseInt(txt))
                                    dialogType = AppUpdateConfig.DialogType.getEnum(code)
                                }
                                "update_interval" -> {
                                    val txt = readText(parser)
                                    val value = if (AppUtils.isBlank(txt)) "" else txt
                                    // A missing or invalid interval leaves the earlier value,
                                    // which starts at 0, rather than resetting it.
                                    if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                        interval = Integer.parseInt(value)
                                    }
                                }
                                else -> skipSubTree(parser)
                            }
                        }
                        // Built even when the section has no known children, giving NONE, empty
                        // title and message and interval 0; the first constructor argument is
                        // always "".
                        iq.appUpdateConfig = AppUpdateConfig("", dialogType, title, message, interval)
                    }

                    else -> skipSubTree(parser)
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.name == "query") {
                // Reached only when the END_TAG named "query" appears, because every section above
                // returns on its own closing tag.
                done = true
            }
        }
        // Sections that never appeared leave their IQ properties unassigned by this method.
        return iq
    }
}
