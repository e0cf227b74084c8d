/*
 * Sends one IQ over the ConnectionManager's connection, blocking the thread that runs call(), and
 * wraps the outcome in an IqResponse whose flag marks success. Losing the connection or getting no
 * reply also restarts the manager, and every failure returns IqResponse(false).
 */
package app.api.model

import app.connection.ConnectionManager
import app.connection.ConnectionManager.IqResponse
import app.util.Logger
import app.xmpp.iq.FavoriteRequest
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class SendIqTask(
    @JvmField val manager: ConnectionManager,
    @JvmField val iq: IQ,
    private val timeout: Long
) : Callable<IqResponse<IQ>> {

    override fun call(): IqResponse<IQ> {
        try {
            // A null connection throws here and lands in the Throwable branch, so it is logged
            // without a restart.
            val connection = manager.connection!!
            // Waits up to timeout ms for the reply.
            val response = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<IQ>(timeout)
            // Only a result-type FavoriteRequest counts as success. Any other reply falls through to a
            // failed Result.
            if (response != null && response.type == IQ.Type.result && response is FavoriteRequest) {
                return IqResponse(true, response)
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.logException(e)
            manager.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.logException(e)
            manager.restart()
        } catch (e: Throwable) {
            // Other failures, such as an error reply raised by nextResultOrThrow, are only logged.
            Logger.logException(e)
        }
        return IqResponse<IQ>(false)
    }
}
