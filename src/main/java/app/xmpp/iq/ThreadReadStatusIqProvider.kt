/*
 * Turns a j:i:tr reply into a ThreadReadStatusIq whose enabled flag is the result of
 * isSuccessResponse on the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class ThreadReadStatusIqProvider : IQProvider<IQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ? {
        val success = isSuccessResponse(parser)
        return ThreadReadStatusIq(success)
    }
}
