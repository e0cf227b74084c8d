/*
 * Turns an incoming IQ into a DeliveryStatusIQ whose only constructor argument is whatever
 * isSuccessResponse reports for the parser.
 */
package app.xmpp.iq

import app.connection.isSuccessResponse

import org.jivesoftware.smack.packet.Element
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class ChatIqProvider : IQProvider<IQ>() {

    override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
        return DeliveryStatusIQ(isSuccessResponse(parser))
    }


}
