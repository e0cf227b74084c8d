package app.api.model

import app.util.Logger
import app.xmpp.XmppConnectionManager
import app.xmpp.iq.StatusIQ
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class SendIqTask(
    @JvmField val manager: XmppConnectionManager,
    @JvmField val iq: IQ,
    timeout: Long
) : Callable<XmppConnectionManager.Result<IQ>> {

    override fun call(): XmppConnectionManager.Result<IQ> {
        try {
            val connection = manager.connection!!
            // Waits up to 60000 ms for the reply.
            val response = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<IQ>(60000L)
            // Only a result-type StatusIQ counts as success. Any other reply falls through to a
            // failed Result.
            if (response != null && response.type == IQ.Type.result && response is StatusIQ) {
                return XmppConnectionManager.Result(true, response)
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.logException(e)
            manager.reconnect()
        } catch (e: SmackException.NoResponseException) {
            Logger.logException(e)
            manager.reconnect()
        } catch (e: Throwable) {
            Logger.logException(e)
        }
        return XmppConnectionManager.Result<IQ>(false)
    }
}
