/*
 * Turns the basic-group-info reply into a BasicGroupInfoIq whose contact holds the group's
 * details. parse walks the events inside the query element. For each known child tag it reads the
 * text, normalises it to a string, converts it to the field's type and stores it on a single
 * ContactDetail; unknown tags are ignored. When the closing query tag arrives, the loop stops, the
 * contact is marked as a group chat and given a colour code, and it is wrapped in a new IQ. Tags
 * may come in any order, and a tag that repeats overwrites the earlier value.
 */
package app.xmpp.iq

import app.util.AppUtils

import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType

import java.security.SecureRandom

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class BasicGroupInfoProvider : IQProvider<IQ>() {

    /**
     * Reads until the END_TAG named query. Tags absent from the reply leave the values that
     * ContactDetail() starts with.
     */
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        var finished = false
        var contact: ContactDetail
        contact = ContactDetail()

        // Each pass pulls one event. Only START_TAG and the closing query tag matter, so
        // whitespace between children and the closing tags of other elements are skipped.
        while (!finished) {
            val eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {

                // Tag names are matched exactly and case-sensitively. Only the first two come from
                // BasicGroupInfoIq constants; the rest are written inline.
                when (parser.name) {

                    // The parsed JID goes into contact.jid; the returned IQ's own groupJid field
                    // keeps its empty default.
                    BasicGroupInfoIq.TAG_GROUP_JID -> {
                        var text: String = ""
                        try {
                            // Every branch reads text the same way. For <tag>value</tag>, the
                            // event after the START_TAG is TEXT, and nextTag then moves onto the
                            // matching END_TAG. For an empty element such as <mem_ct/>, the next
                            // event is END_TAG, so text stays empty.
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            // A parser failure inside one child is swallowed and treated as
                            // missing text, so one bad element does not abort the whole reply.
                            text = ""
                        }
                        // Whitespace-only text becomes empty, but non-blank text is kept
                        // untrimmed. The StringBuilder line below only re-copies it, so result is
                        // never null afterwards.
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        contact.jid = result
                    }

                    BasicGroupInfoIq.TAG_MEMBER_COUNT -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // Numbers pass only when every character is a digit: "12" gives 12, while
                        // "-3", " 12" or "" give 0. A digit string too long for Int makes toInt
                        // throw out of parse.
                        contact.totalMembersCount = if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0
                    }

                    "is_member" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // Inverted mapping: an is_member of 0, or a missing or non-numeric value,
                        // sets isBlocked to true; any other number, such as 1, sets it to false.
                        contact.isBlocked = (if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0) == 0
                    }

                    "fc" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // fc, pc, tc and ctc all use the same digits-only conversion as the member
                        // count, defaulting to 0.
                        contact.fameCount = if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0
                    }

                    "pc" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        contact.pollCount = if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0
                    }

                    "tc" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        contact.taskCount = if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0
                    }

                    "ctc" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        contact.cTaskCount = if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0
                    }

                    "is_admin" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // Only the exact value 1 counts as true: "1" makes the user admin, while
                        // "2", "0" or a non-number give false.
                        contact.isAdmin = (if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0) == 1
                    }

                    "can_reply" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // Same rule as is_admin: only 1 gives true.
                        contact.canReply = (if (AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result)) result.toInt() else 0) == 1
                    }

                    "group_icon_url" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // The icon URL is stored as received, without the decoding that
                        // display_name gets.
                        contact.imageOriginalUrl = result
                    }

                    "group_type" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // The numeric code is passed to GroupType.getEnum, with 0 used when the
                        // text is not all digits.
                        contact.groupType = result.let { r ->GroupType.getEnum(if ((AppUtils.isNotBlank(r) && android.text.TextUtils.isDigitsOnly(r))) r.toInt() else 0)}
                    }

                    "created_at" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // created_at is parsed as a Long, so it accepts values beyond Int range;
                        // it also falls back to 0.
                        contact.createdAt = if((AppUtils.isNotBlank(result) && android.text.TextUtils.isDigitsOnly(result))) result.toLong() else 0
                    }
                    "display_name" -> {
                        var text: String = ""
                        try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                text = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ee: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            text = ""
                        }
                        var result: String? = if (!AppUtils.isBlank(text)) text else ""
                        result = java.lang.StringBuilder().append(if (result == null) "" else result).toString()
                        // The display name arrives URL-encoded and is decoded before it is stored.
                        contact.name = AppUtils.urlDecode(result)
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.name == ELEMENT) {
                // Only the closing query tag ends the loop; the children's closing tags are
                // consumed by nextTag or ignored here.
                finished = true
            }
        }
        // These are set after the loop, so they override anything parsing could have placed in
        // chatType or colorCode.
        contact.chatType = ChatType.GROUP
        // A new SecureRandom is created on every parse and handed to AppUtils.pickRandomString,
        // whose result becomes the colour code.
        contact.colorCode=AppUtils.pickRandomString(SecureRandom())

        // The reply is returned as the same IQ class used for the request, with the parsed data
        // only in contact.
        val iq = BasicGroupInfoIq()
        iq.contact = contact

        return iq
    }

    companion object {
        /**
         * Matches the IQ's element name, so the loop stops at the end of this payload.
         */
        private const val ELEMENT = "query"
    }
}
