/*
 * Sends one IQ over the connection and blocks until its reply arrives. The outcome is wrapped in
 * an IqResponse that is successful only for a result-type FavoriteRequest reply. Not-connected and
 * no-response errors also restart the connection. Any other failure is only logged, including an
 * error reply or a null connection, and every failure returns an unsuccessful response.
 */
package app.userprofile.presenter

import app.connection.ConnectionManager
import app.util.Logger
import app.xmpp.iq.FavoriteRequest
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class SendIqCallable(private val xmppService: ConnectionManager, private val request: IQ, private val timeout: Long) : Callable<ConnectionManager.IqResponse<IQ>> {
    override fun call(): ConnectionManager.IqResponse<IQ> {
        try {
            val collector = xmppService.connection!!.createStanzaCollectorAndSend(request)
            // Waits up to the given timeout in ms. Smack throws if the reply is an error or does not
            // arrive in time.
            val result = collector.nextResultOrThrow<IQ>(timeout)
            // A reply of any other IQ class counts as failure, even when its type is result.
            if (result != null && result.type == IQ.Type.result && result is FavoriteRequest) {
                return ConnectionManager.IqResponse(true, result)
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.error(e)
            xmppService.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.error(e)
            xmppService.restart()
        } catch (e: Throwable) {
            Logger.error(e)
        }
        return ConnectionManager.IqResponse(false)
    }
}
