/*
 * Sends an IQ on the manager's connection and waits up to timeoutMillis. The outcome is wrapped in
 * an IqResponse. It is successful, carrying the reply, only when a result-typed UserGroupInfoIq
 * arrives. Otherwise it is unsuccessful with no result.
 */
package app.connection

import app.util.Logger
import app.xmpp.iq.UserGroupInfoIq
import java.util.concurrent.Callable
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ

class IqRequestCallable(
        private val connectionManager: ConnectionManager,
        private val request: IQ,
        private val timeoutMillis: Long)
    : Callable<ConnectionManager.IqResponse<*>> {

    override fun call(): ConnectionManager.IqResponse<*> {

        try {
            // A null connection throws here and lands in the Throwable branch, so it is logged
            // without a restart.
            val connection = connectionManager.connection!!
            val response = connection.createStanzaCollectorAndSend(request)
                    .nextResultOrThrow<IQ>(timeoutMillis)

            if (response != null &&
                    response.type == IQ.Type.result &&
                    response is UserGroupInfoIq) {
                return ConnectionManager.IqResponse(true, response)
            }

        } catch (e: SmackException.NotConnectedException) {
            Logger.logException(e)
            // A lost connection or no reply within timeoutMillis calls restart2. Other errors are
            // only logged.
            connectionManager.restart()

        } catch (e: SmackException.NoResponseException) {
            Logger.logException(e)
            connectionManager.restart()

        } catch (e: Throwable) {
            Logger.logException(e)
        }

        // Also reached when a result of another IQ class arrives; that is treated as a failure and
        // not logged.
        return ConnectionManager.IqResponse<IQ>(false)
    }
}
