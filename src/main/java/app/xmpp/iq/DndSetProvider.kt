/*
 * Reads the set_dnd reply into a fresh DndSetIq, storing isSuccessResponse's verdict on the parser
 * in active.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class DndSetProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        val iq = DndSetIq()
        iq.active = isSuccessResponse(parser)
        return iq
    }
}
