package app.connection

import app.xmpp.iq.ThreadReadStatusIq
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReq
import java.util.concurrent.Callable
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/**
 * a callable for XMPPTCPConnection that sends a read status request
 * for a complete chat thread and records whether the IQ succeeded
 */
class ThreadReadStatusCallable(
	private val connection: XMPPTCPConnection,
	private val threadReadStatusReq: ThreadReadStatusReq
) : Callable<ThreadReadStatusReq> {
	
	/**
	 * Returns the same request object. isIqSuccess changes only on a result reply within 60
	 * seconds, and errors leave it unchanged.
	 */
	override fun call(): ThreadReadStatusReq {
		try {
			val request = ThreadReadStatusIq(threadReadStatusReq)
			val response = connection.createStanzaCollectorAndSend(request)
				.nextResultOrThrow<IQ>(60000)
			
			if (response.type == IQ.Type.result) {
				val iq = response as ThreadReadStatusIq
				threadReadStatusReq.isIqSuccess = iq.enabled
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return threadReadStatusReq
	}
}
