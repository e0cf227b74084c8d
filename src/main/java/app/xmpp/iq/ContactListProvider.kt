/*
 * Turns a query result stanza into a WfcFetchIq whose contacts list holds one AppreciatedUser per
 * <r> entry of an <rs> block. parse walks the stream until </query>, and on <rs> it runs an inner
 * loop that hands each <r> to parseItem. parseItem reads that entry's child texts up to </r> and
 * leaves the parser there. parse keeps only entries with a non-blank name and attaches a
 * ContactDetail copied from them.
 */
package app.xmpp.iq

import app.appreciate.model.AppreciatedUser
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import java.io.IOException
import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ContactListProvider : IQProvider<IQ>() {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        val root = WfcFetchIq()

        var done = false
        while (!done) {
            val eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {
                // A null tag name skips the event. Other tags are passed over, but their children
                // are still scanned by this loop, so an rs nested deeper inside the query is still
                // found.
                when (parser.name ?: continue) {
                    "rs" -> {
                        val appreciatedUsers: ArrayList<AppreciatedUser> = ArrayList()
                        var item: AppreciatedUser

                        // We are parsing the response of a query
                        var moreArgs = false
                        // Runs until </rs>, matched case-sensitively. If several rs blocks appear,
                        // each builds a fresh list and the last one replaces contacts on root.
                        do {
                            var rsEventType = parser.next()
                            if (rsEventType == XmlPullParser.START_TAG) {
                                if (parser.name.equals("r", ignoreCase = true)) {
                                    // We are parsing an AppreciatedUser item
                                    item = try {
                                        parseItem(parser)
                                    } catch (e: java.lang.Exception) {
                                        null
                                    } ?: continue

                                    // An entry without a usable name is dropped, so an <r> holding
                                    // only <aj> and <d> never reaches the list.
                                    if (AppUtils.isNotBlank(item.name)) {
                                        val contactDetail: ContactDetail = ContactDetail()
                                        contactDetail.jid = item.appreciatedJid

                                        contactDetail.name = item.name

                                        contactDetail.designation = item.designation

                                        contactDetail.imageOriginalUrl = item.imageUrl

                                        item.contactDetail = contactDetail

                                        appreciatedUsers.add(item)
                                    }
                                }
                            } else if (rsEventType == XmlPullParser.END_TAG) {
                                if (parser.name == "rs") {
                                    // End of the item collection
                                    moreArgs = true
                                }
                            }
                        } while (!moreArgs)
                        root.contacts = appreciatedUsers
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Matched case-insensitively, so </QUERY> also ends parsing. An rs block with no r
                // entries still sets contacts to an empty list.
                if (parser.name.equals("query", ignoreCase = true)) {
                    // End of the query result stanza
                    done = true
                }
            }
        }
        return root
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseItem(parser: XmlPullParser): AppreciatedUser {
        return AppreciatedUser().apply {
            var done = false
            while (!done) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "d" -> {
                            if (parser.next() == XmlPullParser.TEXT) {
                                designation = parser.text
                            }
                        }
                        "aj" -> {
                            if (parser.next() == XmlPullParser.TEXT) {
                                appreciatedJid = parser.text
                            }
                        }
                        "fn" -> {
                            if (parser.next() == XmlPullParser.TEXT) {
                                name = parser.text
                            }
                        }
                        "iu" -> {
                            if (parser.next() == XmlPullParser.TEXT) {
                                imageUrl = parser.text
                            }
                        }
                        "c" -> {
                            if (parser.next() == XmlPullParser.TEXT) {
                                count = parser.text
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.name == "r") {
                    done = true
                }

            }
        }
    }
}
