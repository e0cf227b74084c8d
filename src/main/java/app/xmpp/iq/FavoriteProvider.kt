/*
 * Builds a FavoriteRequest from an incoming IQ and gives its one-argument constructor the Boolean
 * isSuccessResponse reads from the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class FavoriteProvider : IQProvider<IQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return FavoriteRequest(isSuccessResponse(parser))
    }
}
