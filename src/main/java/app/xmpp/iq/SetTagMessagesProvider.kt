/*
 * Parses the server's reply to a tag request into a SetTagMessagesIQ whose tagged field holds the
 * result of isSuccessResponse.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class SetTagMessagesProvider : IQProvider<IQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return SetTagMessagesIQ(isSuccessResponse(parser))
    }
}
