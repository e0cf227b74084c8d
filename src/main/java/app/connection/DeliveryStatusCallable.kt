/*
 * Blocks its calling thread for up to 60 seconds while it waits for the reply. The same
 * DeliveryStatusReq object comes back in every case. Its isIqSuccess is set from the reply's
 * enabled flag only when a result IQ arrives.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.DeliveryStatusReq
import app.xmpp.iq.DeliveryStatusRequest
import java.util.concurrent.Callable
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/**
 * a callable for XMPPTCPConnection that sends a delivery status request
 * and records whether the IQ succeeded
 */
class DeliveryStatusCallable(
        private val connection: XMPPTCPConnection,
        private val deliveryStatusReq: DeliveryStatusReq)

    : Callable<DeliveryStatusReq> {

    override fun call(): DeliveryStatusReq {
        try {
            val request = DeliveryStatusRequest(deliveryStatusReq)
            val response = connection.createStanzaCollectorAndSend(request)
                    .nextResultOrThrow<IQ>(60000)

            if (response.type == IQ.Type.result) {
                val iq = response as DeliveryStatusRequest
                deliveryStatusReq.isIqSuccess = iq.enabled
            }
            
        } catch (ignored: Exception) { }

        // Also reached after any swallowed exception, such as a timeout, a lost connection or a
        // failed cast. In those cases isIqSuccess keeps whatever value it had before.
        return deliveryStatusReq
    }
}
