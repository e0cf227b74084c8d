/*
 * Turns an incoming IQ into an IQNps carrying the success flag that isSuccessResponse reads from
 * the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse
import com.norsalor.altmessenger.axmpp.iq.IQNps
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class NpsProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return IQNps(isSuccessResponse(parser))
    }
}
