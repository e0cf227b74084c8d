/*
 * Sends an IQ on the service's connection and blocks for the reply, wrapping the outcome in an
 * IqResponse. Only a result-type reply that is a MessageRecordRequest counts as success. Every
 * other reply, and every exception, gives IqResponse(false).
 */
package app.chat.conversation.actions

import app.connection.ConnectionManager
import app.connection.ConnectionManager.IqResponse
import app.xmpp.iq.MessageRecordRequest
import app.util.Logger
import java.util.concurrent.Callable
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ

class IqSendCallable(private val service: ConnectionManager, private val request: IQ, private val timeout: Long): Callable<IqResponse<IQ>> {
    override fun call(): IqResponse<IQ> {
        // Waits up to the given timeout for the reply.
        try {
            val r = service.connection!!.createStanzaCollectorAndSend(request).
            nextResultOrThrow<IQ>(timeout)
            if (r != null) {
                if (r.type == IQ.Type.result) {
                    if(r is MessageRecordRequest)
                        return IqResponse(true, r as IQ)
                }
            }
        }catch (e: SmackException.NotConnectedException){
            Logger.logException(e)
            // Not-connected and no-response failures restart the service as well as logging. Other
            // throwables, such as a null connection or an error reply, are only logged.
            service.restart()
        }
        catch (e: SmackException.NoResponseException){
            Logger.logException(e)
            service.restart()
        }
        catch (e: Throwable){
            Logger.logException(e)
        }
        return IqResponse(false)
    }
}
