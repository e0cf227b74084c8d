/*
 * Sends one IQ over the connection and blocks up to the timeout for its reply. Only a result-type
 * reply that is a MessageRecordRequest yields a successful IqResponse. Every other outcome,
 * including errors, yields an unsuccessful IqResponse.
 */
package app.chat.screen

import app.connection.ConnectionManager
import app.util.Logger
import app.xmpp.iq.MessageRecordRequest
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

internal class IqSendCallable(
    private val connectionHolder: ConnectionManager,
    iq: IQ?,
    private val timeout: Long
) : Callable<ConnectionManager.IqResponse<IQ>> {
    private var iq: IQ? = null

    init {
        this.iq = iq
    }

    override fun call(): ConnectionManager.IqResponse<IQ> {
        try {
            // Waits up to the given timeout for the reply; a null connection throws and is caught below.
            val messageIq = connectionHolder
                .connection!!.createStanzaCollectorAndSend(
                    iq
                ).nextResultOrThrow<IQ?>(timeout)
            // A result reply of any other IQ class falls through to the failure response.
            if (messageIq?.type == IQ.Type.result) {
                if (messageIq is MessageRecordRequest) {
                    return ConnectionManager.IqResponse(true, messageIq)
                }
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.logException(e)
            // A lost connection or a missed reply restarts the connection holder. Any other
            // throwable is only logged, and the call still returns failure.
            connectionHolder.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.logException(e)
            connectionHolder.restart()
        } catch (t: Throwable) {
            Logger.logException(t)
        }
        return ConnectionManager.IqResponse(false)
    }
}
