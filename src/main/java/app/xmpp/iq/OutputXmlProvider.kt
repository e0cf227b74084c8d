/*
 * Parses a query reply whose outputXml child holds comma-separated ids and returns them as a
 * TagMessagesIq. The loop reads events until the closing query tag and ignores every other tag.
 */
package app.xmpp.iq

import app.util.AppUtils
import app.util.Logger

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class OutputXmlProvider: IQProvider<IQ>() {



    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {

        var finished = false
        // Starts empty, so a reply without outputXml still yields an empty TagMessagesIq.
        var cids: ArrayList<String> = ArrayList()

        while (!finished) {
            val eventType = parser.next()

            if (eventType == XmlPullParser.START_TAG) {

                when(parser.name){
                    "outputXml"->{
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
                        // Each outputXml element replaces the list, so if it repeats, only the
                        // last one counts.
                        if(AppUtils.isNotBlank(result)){
                            try {
                                // Example: "a1, b2 ,c3" gives [a1, b2, c3]. Empty pieces are kept,
                                // so "a,,b" gives three entries, the middle one empty.
                                cids = result.split(",").map{v->v.trim()} as ArrayList<String>
                            }catch(e: Exception) {
                                // A failure while splitting is logged and leaves an empty list
                                // instead of failing the parse.
                                Logger.logException(e)
                                cids = arrayListOf()
                            }
                        }else{
                            cids = arrayListOf()
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.name == ELEMENT) {
                finished = true
            }
        }

        return TagMessagesIq(cids)
    }

    companion object {
        private const val ELEMENT = "query"
    }
}
