/*
 * Parses a poll answer reply into a PollAnswerRequest built from the boolean that
 * isSuccessResponse returns for the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse
import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class PollAnswerProvider : IQProvider<IQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return PollAnswerRequest(isSuccessResponse(parser))
    }
}
