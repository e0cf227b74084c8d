/*
 * Parses a response IQ into a GroupInfoUpdateIQ holding the success flag that isSuccessResponse
 * reads from the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class PayloadIqProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return GroupInfoUpdateIQ(isSuccessResponse(parser))
    }
}
