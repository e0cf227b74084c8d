/*
 * Turns the set_presence reply into a PresenceSetIq whose available flag is isSuccessResponse's
 * result for the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class PresenceSetProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return PresenceSetIq(isSuccessResponse(parser))
    }
}
