/*
 * Parses a group IQ reply into an IQGroup built from the boolean that isSuccessResponse returns
 * for the parser; nothing else is read here.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class GroupIqProvider : IQProvider<IQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return IQGroup(isSuccessResponse(parser))
    }
}
