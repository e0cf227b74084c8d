package app.xmpp.iq

import app.xmpp.isStatusSuccess

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class WfcMessageProvider : IQProvider<Element>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): Element {
        // Only the success of the "st" element is kept, as reportFlag. No message is attached.
        return WfcMessageIq(isStatusSuccess(parser, "st"))
    }


}
