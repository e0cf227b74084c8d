/*
 * Turns the wfc reply into a WfcMessageIq whose reportFlag is the result of isStatusSuccess on the
 * parser with "st".
 */
package app.xmpp.iq

import app.connection.isStatusSuccess

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class WfcMessageProvider : IQProvider<IQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return WfcMessageIq(parser.isStatusSuccess("st"))
    }


}
