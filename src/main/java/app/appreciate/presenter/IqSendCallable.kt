/*
 * Sends one IQ over the shared XMPP connection and blocks until a reply arrives or the timeout
 * passes. Every outcome becomes an IqResponse instead of an exception.
 */
package app.appreciate.presenter

import app.connection.ConnectionManager
import app.connection.ConnectionManager.IqResponse
import app.util.Logger
import app.xmpp.iq.WfcMessageIq
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class IqSendCallable(
        private val connection: ConnectionManager,
        private val packet: IQ,
        private val timeout: Long
) : Callable<IqResponse<WfcMessageIq>> {


    override fun call(): IqResponse<WfcMessageIq> {
        try {
            val response = connection.connection!!
                    .createStanzaCollectorAndSend(packet)
                    .nextResultOrThrow<IQ>(timeout)
            // Only a result-type reply that is a WfcMessageIq counts as success; an error or any
            // other reply falls through to failure.
            if (response != null && response.type == IQ.Type.result && response is WfcMessageIq) {
                return IqResponse(true, response)
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.logException(e)
            // A lost connection, or no reply within the timeout, also restarts the connection;
            // other errors are only logged.
            connection.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.logException(e)
            connection.restart()
        } catch (e: Throwable) {
            Logger.logException(e)
        }
        return IqResponse(false)
    }

}
