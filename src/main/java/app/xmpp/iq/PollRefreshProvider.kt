/*
 * Parses a reply into a PollStatusHolder and returns it wrapped in a PollRefreshRequest. The outer
 * loop runs until the closing query tag. A poll_choices start tag supplies the holder's
 * attributes, then two nested loops read each poll_choice child into a new PollChoice and append
 * it to the holder's choices in document order.
 */
package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.PollChoice
import com.norsalor.altmessenger.enums.PollStatus

import java.io.IOException

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class PollRefreshProvider : IQProvider<IQ>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        var done = false
        val pollStatusHolder = PollStatusHolder()
        while (!done) {


            val eventType = parser.next()
            // The when has a single branch, so start tags other than poll_choices pass by with no
            // action.
            if (eventType == XmlPullParser.START_TAG) {
                when (parser.name) {

                    "poll_choices" -> {
                        // getAttributeValue returns null for a missing attribute; a missing or
                        // empty value leaves the holder's field unchanged, and non-numeric
                        // expiry_time or total_vote_count makes toLong or toInt throw
                        // NumberFormatException.
                        val expiryTime = parser.getAttributeValue(null, "expiry_time")
                        if (!expiryTime.isNullOrEmpty()){
                            pollStatusHolder.expiryTime = expiryTime.toLong()
                        }

                        val totalVotes = parser.getAttributeValue(null, "total_vote_count")
                        if (!totalVotes.isNullOrEmpty()){
                            pollStatusHolder.totalVotes = totalVotes.toInt()
                        }

                        val status = parser.getAttributeValue(null, "status")
                        if (!status.isNullOrEmpty()){
                            pollStatusHolder.pollStatus = PollStatus.getEnum(status)
                        }

                        val choices = pollStatusHolder.choices
                        var endChoices = false
                        // This loop ends only at the poll_choices end tag; start tags other than
                        // poll_choice inside it are skipped.
                        while (!endChoices) {
                            val choiceEnum = parser.next()
                            if (choiceEnum == XmlPullParser.START_TAG) {
                                if (parser.name.equals("poll_choice", true)) {
                                    var endChoice = false
                                    val choice = PollChoice()
                                    // Reads fields until the poll_choice end tag; a field's own
                                    // end tag only reassigns endChoice to false, and an empty
                                    // field's end tag is consumed by that field's next call.
                                    while (!endChoice) {
                                        val choiceEventType = parser.next()
                                        if (choiceEventType == XmlPullParser.START_TAG) {
                                            when (parser.name) {
                                                "choice_id" -> {
                                                    parser.next().let {
                                                        // The index is read only when that event is text,
                                                        // and non-numeric text throws.
                                                        if (it == XmlPullParser.TEXT) choice.setChoiceIndex(parser.text.toInt())
                                                    }

                                                }
                                                "choice_text" -> {

                                                    // The text is read only if the very next event is
                                                    // TEXT; an empty element leaves the field unset.
                                                    parser.next().let {
                                                        if (it == XmlPullParser.TEXT) choice.text = parser.text

                                                    }
                                                }
                                                "choice_jabber_ids" -> {

                                                    parser.next().let {
                                                        // The text is split on commas without trimming, e.g.
                                                        // a@x,b@x gives [a@x, b@x] and a,,b keeps an empty
                                                        // middle entry.
                                                        if (it == XmlPullParser.TEXT) choice.voterJids = ArrayList(parser.text.split(","))

                                                    }
                                                }
                                                "choice_vote_count" -> {

                                                    parser.next().let {
                                                        // Integer.valueOf throws NumberFormatException on
                                                        // non-numeric text, and the exception propagates out
                                                        // of parse.
                                                        if (it == XmlPullParser.TEXT) choice.count = Integer.valueOf(parser.text)

                                                    }
                                                }
                                            }
                                        } else if (choiceEventType == XmlPullParser.END_TAG) {
                                            endChoice = parser.name.equals("poll_choice")
                                        }
                                    }
                                    // The choice is appended even if none of its fields were
                                    // present, keeping whatever defaults PollChoice has.
                                    choices.add(choice)
                                }
                            } else if (choiceEnum == XmlPullParser.END_TAG) {
                                endChoices = parser.name.equals("poll_choices")
                            }
                        }

                    }

                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.name == "query") {
                    done = true
                }
            }
        }

        // If no poll_choices element appeared, the holder is returned as it was created.
        return PollRefreshRequest(pollStatusHolder)
    }
}
