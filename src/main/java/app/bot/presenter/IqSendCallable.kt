package app.bot.presenter

import app.connection.ConnectionManager
import app.util.Logger
import app.xmpp.iq.DraravoMessagesResponse
import java.util.concurrent.Callable
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ

/**
 * Sends an IQ and waits up to readTimeOut ms for the reply. It never throws and returns an unsuccessful
 * IqResponse instead.
 */
internal class IqSendCallable(private val connection: ConnectionManager, private val request: IQ, private val readTimeOut: Long) : Callable<ConnectionManager.IqResponse<IQ>> {

    override fun call(): ConnectionManager.IqResponse<IQ> {
        try {
            // Only a result-type DraravoMessagesResponse counts as success. An error IQ throws and
            // ends in the Throwable branch.
            val result = connection.connection!!.createStanzaCollectorAndSend(request).nextResultOrThrow(readTimeOut) as IQ?
            if (result != null && result.type == IQ.Type.result && result is DraravoMessagesResponse) {
                return ConnectionManager.IqResponse(true, result)
            }
        } catch (e: SmackException.NotConnectedException) {
            Logger.logException(e)
            connection.restart()
        } catch (e: SmackException.NoResponseException) {
            Logger.logException(e)
            connection.restart()
        } catch (t: Throwable) {
            Logger.logException(t)
        }

        return ConnectionManager.IqResponse<IQ>(false)
    }
}
