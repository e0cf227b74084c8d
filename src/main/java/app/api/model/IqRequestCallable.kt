package app.api.model

import app.connection.ConnectionManager
import app.connection.ConnectionManager.IqResponse
import app.util.Logger
import app.xmpp.iq.GroupInfoUpdateIQ

import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ

import java.util.concurrent.Callable

/**
 * Sends [request] over the connection of [connectionManager] and wraps a [GroupInfoUpdateIQ] result in an [IqResponse].
 */
class IqRequestCallable(val connectionManager: ConnectionManager, val request: IQ, private val timeout: Long) : Callable<Any> {

    /**
     * Failures are logged and end in an unsuccessful IqResponse rather than an exception.
     */
    override fun call(): Any {

        try {
            // A null connection throws here and lands in the generic handler, without a restart.
            val collector = connectionManager.connection!!.createStanzaCollectorAndSend(request)

            // Waits up to timeout ms; a timeout raises NoResponseException and an error reply an
            // exception for the generic handler.
            val packet = collector.nextResultOrThrow<IQ>(timeout)
            if (packet != null && packet.type == IQ.Type.result) {
                // A result of any other IQ class falls through to the failure response.
                if (packet is GroupInfoUpdateIQ) {
                    return IqResponse(true, packet)
                }
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.logError(e)
            // Connection failures restart the connection; other errors are only logged.
            connectionManager.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.logError(e)
            connectionManager.restart()
        } catch (t: Throwable) {
            Logger.logError(t)
        }

        return IqResponse<GroupInfoUpdateIQ>(false)
    }


}
