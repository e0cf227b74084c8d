/*
 * Sends a ReadStatusIq built from the request and blocks up to 60 seconds. The same ReadStatusReq
 * is always returned. Its isIqSuccess is taken from the reply's enabled flag when a result IQ
 * arrives.
 */
package app.connection

import app.xmpp.iq.DeliveryStatusRequest
import app.xmpp.iq.ReadStatusIq
import com.norsalor.altmessenger.data.entity.ReadStatusReq
import java.util.concurrent.Callable
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/**
 * a callable for XMPPTCPConnection that sends a read status request
 * and records whether the IQ succeeded
 */
class ReadStatusCallable(
        private val connection: XMPPTCPConnection,
        private val readStatusReq: ReadStatusReq)

    : Callable<ReadStatusReq> {

    override fun call(): ReadStatusReq {
        try {
            val request = ReadStatusIq(readStatusReq)
            val response = connection.createStanzaCollectorAndSend(request)
                    .nextResultOrThrow<IQ>(60000)

            if (response.type == IQ.Type.result) {
                val iq = response as DeliveryStatusRequest
                readStatusReq.isIqSuccess = iq.enabled
            }

        } catch (e: Exception) {
            // Any exception is printed and leaves isIqSuccess unchanged.
            e.printStackTrace()
        }

        return readStatusReq
    }
}
