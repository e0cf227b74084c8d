/*
 * Parses a contact-poll response into a PollContactsIq holding a list of ContactDetail and a
 * timestamp. parse walks events until the closing "query" tag and hands a "contacts" element to
 * parseContacts. parseContacts collects each "contact" through parseContact until the closing
 * "contacts" tag. parseContact fills a new ContactDetail from known child elements and skips
 * unknown children whole. It returns null on an unexpected failure, and the caller drops that
 * contact. The timestamp is read with getSafeText and falls back to zero.
 */
package app.xmpp.iq

import android.text.TextUtils
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import java.io.IOException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ContactsPollProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        var contactsResult = ArrayList<ContactDetail>()
        var timeStamp: Long = 0
        var done = false
        while (!done) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    // A second "contacts" element replaces the list built from the first rather
                    // than adding to it.
                    when (parser.name) {
                        "contacts" -> contactsResult = parseContacts(parser)
                        "timestamp" -> {
                            // Zero covers an absent, blank or non-digit timestamp: "12a" gives 0
                            // and "12" gives 12. A digits-only value beyond Long range makes
                            // toLong throw out of parse.
                            var configValue: Long = 0
                            val value = getSafeText(parser)
                            if (AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
                                configValue = value.toLong()
                            }
                            timeStamp = configValue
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
        return PollContactsIq(contactsResult, timeStamp)
    }


    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseContacts(parser: XmlPullParser): ArrayList<ContactDetail> {
        val contacts = ArrayList<ContactDetail>()
        var done = false
        // Ends at the first end tag named "contacts"; contacts are kept in the order they appear.
        while (!done) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "contact" -> {
                            val contact = parseContact(parser)
                            // A null means that one contact failed to parse; leaving it out keeps
                            // the other contacts.
                            if (contact != null)
                                contacts.add(contact)
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (parser.name == "contacts") {
                        done = true
                    }
                }
            }
        }
        return contacts
    }

    private fun parseContact(parser: XmlPullParser): ContactDetail? {
        var contact: ContactDetail?
        try {
            // Created before the walk, so any field whose element is absent keeps the value
            // ContactDetail starts with.
            contact = ContactDetail()
            var done = false
            while (!done) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "full_name" -> {
                                try {
                                    // nextText leaves the parser on this element's end tag. Empty
                                    // text keeps the previous name, and a failure is only logged,
                                    // so the contact is still returned without this field.
                                    val fullName = parser.nextText()
                                    if (!TextUtils.isEmpty(fullName)) {
                                        contact.name = fullName
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            "role" -> {
                                try {
                                    val role = parser.nextText()
                                    if (!TextUtils.isEmpty(role)) {
                                        contact.designation = role
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            "image_url" -> {
                                try {
                                    val pBigUrl = parser.nextText()
                                    if (!TextUtils.isEmpty(pBigUrl)) {
                                        contact.imageOriginalUrl = pBigUrl
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            "jid" -> {
                                try {
                                    val pSmallUrl = parser.nextText()
                                    if (!TextUtils.isEmpty(pSmallUrl)) {
                                        contact.jid = pSmallUrl
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            else -> {
                                // skip the whole unknown element
                                if (parser.eventType != XmlPullParser.START_TAG) {
                                    // This branch is only reached on a start tag, so the check
                                    // holds here. If it ever failed, the catch below would turn
                                    // the contact into null.
                                    throw IllegalStateException()
                                }
                                // Depth starts at 1 for the unknown element. For
                                // <extra><a/></extra>, the inner start and end move depth to 2 and
                                // back to 1, and the closing extra brings it to 0. This leaves the
                                // parser on that end tag, so nothing inside is read as a contact
                                // field.
                                var depth = 1
                                while (depth != 0) {
                                    when (parser.next()) {
                                        XmlPullParser.START_TAG -> depth++
                                        XmlPullParser.END_TAG -> depth--
                                    }
                                }
                            }
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        // Only the contact's own end tag stops the walk; end tags of the field
                        // elements are passed over.
                        if (parser.name == "contact") {
                            done = true
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception that escapes the field handlers, including one from the skipping loop,
            // discards the partly filled contact.
            e.printStackTrace()
            contact = null
        }
        return contact
    }

    // Reads the text of the current element; falls back to "" on missing text or parse errors.
    private fun getSafeText(parser: XmlPullParser): String {
        var text = ""
        try {
            // On an empty element the next event is its end tag, so "" is returned with the parser
            // already there.
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                try {
                    parser.nextTag()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return if (!AppUtils.isBlank(text)) text else ""
    }

    companion object
}
