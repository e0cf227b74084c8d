/*
 * Sends an IQ over the connection and blocks for its reply. It returns a successful IqResponse
 * only when the reply is a result-type UpdateTodoIQ. Every other outcome returns an unsuccessful
 * response, and not-connected and no-response failures also restart the connection manager.
 */
package app.chat.createtask

import app.connection.ConnectionManager
import app.iq.cctodo.UpdateTodoIQ
import app.util.Logger
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class SendIqCallable(private val connectionManager: ConnectionManager, private val iq:IQ, private val timeOut:Long) : Callable<ConnectionManager.IqResponse<*>> {
    override fun call(): ConnectionManager.IqResponse<*> {
        // This value never changes, so every path that falls through reports failure.
        val successfullyExecuted = false
        try {
            // The !! throws when there is no connection; that is caught by the Throwable branch,
            // which logs without restarting.
            val stanzaCollector = connectionManager.connection!!.createStanzaCollectorAndSend(iq)
            // Waits up to timeOut ms for the reply.
            val resultIQ = stanzaCollector.nextResultOrThrow<IQ>(timeOut)
            if (null != resultIQ && resultIQ.type == IQ.Type.result && resultIQ is UpdateTodoIQ) {
                return ConnectionManager.IqResponse(true, resultIQ)
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.error(e)
            connectionManager.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.error(e)
            connectionManager.restart()
        } catch (e: Throwable) {
            Logger.error(e)
        }
        return ConnectionManager.IqResponse<Any>(successfullyExecuted)
    }
}
