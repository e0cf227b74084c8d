/*
 * Accepts every incoming subscription. When the sender is known, the result of
 * AppUtils.getBeforeSlash on it goes to sendSubscriptionRequest. Smack is then told to approve the
 * request and to ask back when needed.
 */
package app.connection

import app.util.AppUtils
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.SubscribeListener
import org.jxmpp.jid.Jid

class SubscribeAcceptListener(private val manager: PacketReceiver)
    : SubscribeListener {

    override fun processSubscribe(from: Jid?, presence: Presence?): SubscribeListener.SubscribeAnswer {
        if (from != null) {
            val username = AppUtils.getBeforeSlash(from.asUnescapedString())
            manager.sendSubscriptionRequest(username, true)
        }
        return SubscribeListener.SubscribeAnswer.ApproveAndAlsoRequestIfRequired
    }
}
