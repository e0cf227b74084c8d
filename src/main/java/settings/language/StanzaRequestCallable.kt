/*
 * Sends one IQ and blocks for its reply, wrapping a result-type DndSetIq as IqResponse(true,
 * reply). Every other outcome, including a reply of another type and any caught exception, returns
 * IqResponse(false).
 */
package settings.language

import app.connection.ConnectionManager
import app.util.Logger
import app.xmpp.iq.DndSetIq
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class StanzaRequestCallable(private val connection: ConnectionManager, private val request: IQ, timeout: Long) : Callable<Any>
{
    override fun call(): Any?
    {
        try
        {
            // Smack's nextResultOrThrow waits up to 15000 ms and throws NoResponseException on
            // timeout or XMPPErrorException on an error reply.
            val resultIq = connection.connection!!
                .createStanzaCollectorAndSend(request)
                .nextResultOrThrow<IQ>(15000) as IQ?

            if (resultIq != null && resultIq.type == IQ.Type.result && resultIq is DndSetIq)
                return ConnectionManager.IqResponse(true, resultIq)
        }

        catch (e: SmackException.NotConnectedException)
        {
            Logger.logException(e)
            // A lost connection or a missing reply also restarts the ConnectionManager before the
            // failure is returned.
            connection.restart()
        }

        catch (e: SmackException.NoResponseException)
        {
            Logger.logException(e)
            connection.restart()
        }

        catch (e: Throwable)
        {
            // Any other throwable, including an error reply, is only logged, with no restart.
            Logger.logException(e)
        }

        return ConnectionManager.IqResponse<Any>(false)
    }
}
