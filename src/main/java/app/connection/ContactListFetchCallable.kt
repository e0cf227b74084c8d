/*
 * Sends a DeliveryStatusIQ for the given stanza ids and waits up to 60 seconds. It returns those
 * same ids only when the result reply has notify set. Every other outcome returns an empty list.
 */
package app.connection

import app.config.UserConfigManager
import app.util.Logger
import app.xmpp.iq.DeliveryStatusIQ
import app.xmpp.iq.StanzaIds
import java.util.concurrent.Callable
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection

class ContactListFetchCallable(
        private val connection: XMPPTCPConnection,
        private val listRequest: StanzaIds)
    : Callable<ArrayList<String>> {

    override fun call(): ArrayList<String> {
        var ids = ArrayList<String>()

        try {
            // A null UserConfigManager.jid throws here; the exception is caught and logged, and
            // the empty list is returned.
            val request = DeliveryStatusIQ(UserConfigManager.jid!!, listRequest)
            val response = connection.createStanzaCollectorAndSend(request)
                    .nextResultOrThrow<IQ>(60000)

            if (response.type == IQ.Type.result) {

                if ((response as DeliveryStatusIQ).notify) {
                    ids = listRequest.stanzaIdsList
                }
            }

        } catch (e: Exception) {
            Logger.logException(e)
        }

        return ids
    }
}
