/*
 * Builds a ContactDetail for a group from a query result and wraps it in a GroupInfoV2Iq. parse
 * scans every start tag until </query>. For each known tag it calls readElementText, which
 * consumes the text and moves to that element's end tag. The text is then converted with intOrZero
 * or a URL decode and handed to the matching setter. After the loop the chat type is fixed to
 * GROUP and a colour code is picked, so both are set whatever the stanza holds.
 */
package app.xmpp.iq

import android.text.TextUtils
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import java.io.IOException
import java.security.SecureRandom
import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * IQ provider for parsing group info (V2) response.
 */
class GroupInfoProvider : IQProvider<IQ>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        val detail = ContactDetail()
        var done = false
        while (!done) {
            var eventType = parser.next()
            if (eventType == XmlPullParser.START_TAG) {
                // Unknown tags are skipped, and a tag that appears twice overwrites the earlier
                // value.
                when (parser.name ?: continue) {
                    "display_name" -> {
                        detail.setName(
                            AppUtils.urlDecode(
                                readElementText(parser)
                            )
                        )
                    }
                    "created_at" -> {
                        val createdAt = readElementText(parser)
                        detail.setCreatedAt(
                            if (AppUtils.isNotBlank(createdAt) && TextUtils.isDigitsOnly(createdAt)) createdAt.toLong() else 0L
                        )
                    }
                    "group_type" -> {
                        val groupType = readElementText(parser)
                        detail.setGroupType(GroupType.getEnum(intOrZero(groupType)))
                    }
                    "group_icon_url" -> {
                        val groupIconUrl = readElementText(parser)
                        detail.setImageOriginalUrl(groupIconUrl)
                    }
                    "can_reply" -> {
                        val canReply = readElementText(parser)
                        // Only the value 1 counts as true: "1" sets canReply, while "2", "yes" or
                        // an empty element leave it false.
                        detail.setCanReply(intOrZero(canReply) == 1)
                    }
                    "is_admin" -> {
                        val isAdmin = readElementText(parser)
                        detail.setIsAdmin(intOrZero(isAdmin) == 1)
                    }
                    "ctc" -> {
                        val ctc = readElementText(parser)
                        detail.setCTaskCount(intOrZero(ctc))
                    }
                    "tc" -> {
                        val tc = readElementText(parser)
                        detail.setTaskCount(intOrZero(tc))
                    }
                    "pc" -> {
                        val pc = readElementText(parser)
                        detail.setPollCount(intOrZero(pc))
                    }
                    "fc" -> {
                        val fc = readElementText(parser)
                        detail.setFameCount(intOrZero(fc))
                    }
                    "o" -> {
                        val goals = readElementText(parser)
                        // Empty text leaves goals untouched rather than setting an empty string.
                        if (!TextUtils.isEmpty(goals)) detail.setGoals(AppUtils.urlDecode(goals))
                    }
                    "m" -> {
                        val objectives = readElementText(parser)
                        if (!TextUtils.isEmpty(objectives)) detail.setObjective(AppUtils.urlDecode(objectives))
                    }
                    "is_member" -> {
                        val isMember = readElementText(parser)
                        // Blocked is the inverse of membership. "0" marks the group blocked, and
                        // so does any empty or non-numeric value, since intOrZero maps it to 0.
                        // "1" leaves it unblocked.
                        detail.setBlocked(intOrZero(isMember) == 0)
                    }
                    "mem_ct" -> {
                        val memberCount = readElementText(parser)
                        detail.setTotalMembersCount(intOrZero(memberCount))
                    }
                    "group_jid" -> {
                        val jid = readElementText(parser)
                        detail.setJid(jid)
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.name == "query") {
                done = true
            }
        }
        detail.setChatType(ChatType.GROUP)
        // A new SecureRandom is created on each parse and passed to pickRandomString for the
        // colour code.
        detail.setColorCode(AppUtils.pickRandomString(SecureRandom()))
        return GroupInfoV2Iq().apply { contact = detail }
    }

    /** Reads the text of the current element; missing or blank text gives an empty string. */
    private fun readElementText(parser: XmlPullParser): String {
        var text = ""
        // After the text, nextTag moves to the element's end tag so parse resumes past it. An
        // exception from next leaves the default, while one from nextTag keeps the text. For an
        // empty element such as <tc/>, next returns END_TAG at once and nothing more is read.
        try {
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                try {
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

    /** Parses a digits-only value, 0 otherwise. */
    private fun intOrZero(value: String): Int {
        // A sign makes the check fail, so "-1" gives 0. A digit string beyond Int range, such as
        // "3000000000", makes toInt throw a NumberFormatException to the caller.
        return if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) value.toInt() else 0
    }
}
