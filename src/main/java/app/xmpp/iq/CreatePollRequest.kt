package app.xmpp.iq

import org.jivesoftware.smack.packet.IQ

/**
 * Result type built by CreatePollProvider from the server reply, with the success flag passed in.
 */
class CreatePollRequest(enabled: Boolean) : IQ("query", "jabber:iq:create_poll") {

    // No chat message is ever attached to this request, so building its element always fails.
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        throw UninitializedPropertyAccessException("lateinit property chatMessage has not been initialized")
    }
}
