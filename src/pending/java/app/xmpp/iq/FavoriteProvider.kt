package app.xmpp.iq

import app.connection.isSuccessResponse

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class FavoriteProvider : IQProvider() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): Element {
        return FavoriteRequest(isSuccessResponse(parser))
    }
}
