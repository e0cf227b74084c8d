package app.xmpp.iq

import app.connection.isSuccessResponse

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class DndSetProvider : IQProvider<Element>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): Element {
        val iq = DndSetIq()
        // active is true when isSuccessResponse reports success with dndQuery set. Nothing else is
        // read.
        iq.active = isSuccessResponse(parser, null, dndQuery = true)
        return iq
    }
}
