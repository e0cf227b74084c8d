/*
 * Turns a group-list IQ reply into a UserGroupInfoIq that holds ContactDetail entries. parse walks
 * the outer query with the Smack parser until its end tag. It takes the text of each detail
 * element as a separate XML document and reads that with a second pull parser, building a Group
 * from the jid, name, image_url, can_reply and group_type children of each group element. An error
 * while reading one field or one group is caught, and that field or group is skipped, but an error
 * while opening the embedded document propagates out of parse. The collected groups are then
 * mapped to active group-chat ContactDetail objects with a random colour.
 */
package app.xmpp.iq

import android.text.TextUtils
import android.util.Xml
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.security.SecureRandom
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GroupListProvider : IQProvider<IQ>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        // Stays empty, and is returned that way, when no group is parsed.
        var contactDetailList: ArrayList<ContactDetail> = ArrayList()
        // Gets a fresh list for each detail element that has text, so only the groups of the last
        // such element reach the conversion step.
        var list = ArrayList<Group>()
        // Parse tags in loop
        var eventType: Int
        var done = false
        var rawXml = ""
        while (!done) {
            // next() is used rather than nextTag(), so text between tags does not throw. Elements
            // other than detail are passed over event by event, and their children are visited
            // too.
            eventType = parser.next()
            if (eventType == XmlPullParser.START_TAG) {
                // the group list comes as XML text inside 'detail'
                when (parser.name) {
                    "detail" -> {
                        // Only a TEXT event right after the detail start tag yields content; an
                        // empty detail, or one that holds child elements, gives an empty string.
                        // nextTag then moves towards the closing tag, and a failure there is
                        // ignored because the text is already held.
                        rawXml = try {
                            if (parser.next() == XmlPullParser.TEXT) {
                                val groupRawXml = parser.text
                                try {
                                    parser.nextTag()
                                } catch (ex: Exception) {
                                }
                                groupRawXml
                            } else {
                                ""
                            }
                        } catch (ex: Exception) {
                            ""
                        }
                        // Any value that AppUtils.isBlank accepts is reset to empty, so the
                        // isEmpty check below skips the inner parse.
                        if (AppUtils.isBlank(rawXml)) {
                            rawXml = ""
                        }
                        if (!TextUtils.isEmpty(rawXml)) {
                            list = ArrayList()
                            // A separate parser reads the embedded document. With namespace
                            // processing off, names are compared as written. The encoding is
                            // passed as null so the parser works it out from the bytes, which
                            // byteInputStream produces as UTF-8.
                            val detailParser = Xml.newPullParser()
                            val detailInput = rawXml.byteInputStream()
                            detailParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                            detailParser.setInput(detailInput, null)
                            // Moves to the first start tag of the embedded document. This and the
                            // setup above sit outside any try, so a malformed document ends parse
                            // with an exception.
                            detailParser.nextTag()
                            var detailEventType = detailParser.eventType
                            while (detailEventType != XmlPullParser.END_DOCUMENT) {
                                when (detailEventType) {
                                    XmlPullParser.START_DOCUMENT -> {
                                        list = ArrayList()
                                    }
                                    XmlPullParser.START_TAG -> {
                                        // Only group elements are read; any other start tag, the
                                        // root included, falls through to the next event.
                                        if (detailParser.name == "group") {
                                            val currentGroupInfo: Group? = try {
                                                val groupInfo = Group()
                                                var groupDone = false
                                                // Reads the group's children until the end tag named
                                                // group. Each known child is consumed with nextText,
                                                // which leaves the parser on that child's end tag.
                                                while (!groupDone) {
                                                    val groupEventType = detailParser.next()
                                                    if (groupEventType == XmlPullParser.START_TAG) {
                                                        when (detailParser.name) {
                                                            // parse all the group related tags
                                                            "image_url" -> try {
                                                                val imgUrl = detailParser.nextText()
                                                                // An empty image_url leaves imageUrl null.
                                                                if (!TextUtils.isEmpty(imgUrl)) {
                                                                    groupInfo.imageUrl = imgUrl
                                                                }
                                                            } catch (ex: Exception) {
                                                                ex.printStackTrace()
                                                            }
                                                            "jid" -> try {
                                                                val jid = detailParser.nextText()
                                                                // An empty jid leaves jid null, and that null is
                                                                // what AppUtils.getBeforeSlash receives later.
                                                                if (!TextUtils.isEmpty(jid)) {
                                                                    groupInfo.jid = jid
                                                                }
                                                            } catch (e: Exception) {
                                                                e.printStackTrace()
                                                            }
                                                            "name" -> try {
                                                                val grpName = detailParser.nextText()
                                                                if (!TextUtils.isEmpty(grpName)) {
                                                                    // A failure while reading name is swallowed without
                                                                    // any log, and the name stays null.
                                                                    groupInfo.name = grpName
                                                                }
                                                            } catch (e: Exception) {
                                                            }
                                                            "can_reply" -> try {
                                                                // Only a digits-only value is taken: "1" becomes 1,
                                                                // while "-1", "yes" or an empty tag keep the default
                                                                // 0. A digit string too long for Int makes toInt
                                                                // throw, which is logged and also keeps 0.
                                                                val shortCode = detailParser.nextText()
                                                                if (!TextUtils.isEmpty(
                                                                        shortCode
                                                                    ) && TextUtils.isDigitsOnly(shortCode)
                                                                ) {
                                                                    groupInfo.canReply =
                                                                        shortCode.toInt()
                                                                }
                                                            } catch (ex: Exception) {
                                                                ex.printStackTrace()
                                                            }
                                                            "group_type" -> try {
                                                                // Read the same way as can_reply; the number is
                                                                // later compared with GroupType.SYSTEM.
                                                                val shortCode = detailParser.nextText()
                                                                if (!TextUtils.isEmpty(
                                                                        shortCode
                                                                    ) && TextUtils.isDigitsOnly(shortCode)
                                                                ) {
                                                                    groupInfo.groupType =
                                                                        shortCode.toInt()
                                                                }
                                                            } catch (ex: Exception) {
                                                                ex.printStackTrace()
                                                            }
                                                            else -> {
                                                                // skip an unknown element together with its children
                                                                if (detailParser.eventType != XmlPullParser.START_TAG) {
                                                                    throw IllegalStateException()
                                                                }
                                                                // depth counts the open elements, starting with this
                                                                // one. For <extra><a/></extra> it goes 1, then 2 on
                                                                // <a>, 1 on </a> and 0 on </extra>, which leaves the
                                                                // parser on the skipped element's own end tag.
                                                                var depth = 1
                                                                while (depth != 0) {
                                                                    when (detailParser.next()) {
                                                                        XmlPullParser.START_TAG -> depth++
                                                                        XmlPullParser.END_TAG -> depth--
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else if (groupEventType == XmlPullParser.END_TAG &&
                                                        detailParser.name == "group"
                                                    ) {
                                                        // The end tags of the children have already been
                                                        // consumed by nextText or by the skip loop, so an
                                                        // end tag named group reached here closes this
                                                        // group.
                                                        groupDone = true
                                                    }
                                                }
                                                groupInfo
                                            } catch (e: Exception) {
                                                // Any exception while the group is being read drops
                                                // the whole group, and the outer loop goes on from
                                                // wherever the parser stopped.
                                                e.printStackTrace()
                                                null
                                            }
                                            if (currentGroupInfo != null) {
                                                list.add(currentGroupInfo)
                                            }
                                        }
                                    }
                                    // Only logs; the inner loop ends on END_DOCUMENT, not on this
                                    // tag.
                                    XmlPullParser.END_TAG -> {
                                        // reading end tag for detail
                                        if (detailParser.name.equals("detail", true)) {
                                            Logger.d(
                                                "Group",
                                                "End of XML parsing"
                                            )
                                        }
                                    }
                                }
                                // Advances the inner parser after every handled event, including
                                // after a whole group has been read.
                                detailEventType = detailParser.next()
                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // The outer loop stops only here, which leaves the parser on the query end tag.
                if (parser.name == "query") {
                    done = true
                }
            }
        }
        if (list.isNotEmpty()) {
            contactDetailList = ArrayList()
            // One SecureRandom is shared by all entries.
            val rand = SecureRandom()
            for (groupInfo in list) {
                val contactDetail = ContactDetail()
                // Every entry is marked active and is later given the group chat type, whatever
                // its group_type.
                contactDetail.setActive(true)
                // The group name is URL-decoded before it is stored.
                contactDetail.setName(AppUtils.urlDecode(groupInfo.name))
                contactDetail.setJid(AppUtils.getBeforeSlash(groupInfo.jid))
                try {
                    contactDetail.setColorCode(AppUtils.pickRandomString(rand))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // if no color could be picked, then set a default color
                    AppUtils.webUrlPattern.let {
                        contactDetail.setColorCode("#ee4180")
                    }
                }
                contactDetail.setChatType(ChatType.GROUP)
                // Only a group_type equal to GroupType.SYSTEM's value yields SYSTEM, and every
                // other number yields USER_GROUP. A missing tag is compared as 0.
                if (groupInfo.groupType == GroupType.SYSTEM.`val`) {
                    contactDetail.setGroupType(GroupType.SYSTEM)
                } else {
                    contactDetail.setGroupType(GroupType.USER_GROUP)
                }
                contactDetail.setImageOriginalUrl(groupInfo.imageUrl)
                // canReply must be exactly 1; 0, 2 or a missing tag give false.
                contactDetail.setCanReply(groupInfo.canReply == 1)
                contactDetailList.add(contactDetail)
            }
        }
        // The wrapper is returned even when the list is empty.
        return UserGroupInfoIq(contactDetailList)
    }

    /**
     * Mutable holder for one group element. The parser above fills jid, name, imageUrl, groupType
     * and canReply directly, and the SerializedName keys matter only to Gson.
     */
    class Group {
        @JvmField
        var jid: String? = null

        @JvmField
        var name: String? = null

        @SerializedName("image_url")
        var imageUrl: String? = null

        @SerializedName("image_thumbnail_url")
        private var imageThumbnailUrl: String? = null

        @SerializedName("group_type")
        var groupType = 0

        @SerializedName("can_reply")
        var canReply = 0
        override fun toString(): String {
            return "Group{" +
                    "jid='" + jid + '\'' +
                    ", name='" + name + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", imageThumbnailUrl='" + imageThumbnailUrl + '\'' +
                    ", groupType=" + groupType +
                    ", canReply=" + canReply +
                    '}'
        }
    }

    companion object
}
