/*
 * Sends one IQ and blocks for up to 120000 ms waiting for its reply. It returns IqResponse(true,
 * reply) only for a result-type MessageRecordRequest; every other outcome returns
 * IqResponse(false). Not-connected and no-response errors also restart the connection. Any other
 * throwable is only logged.
 */
package app.connection

import app.xmpp.iq.MessageRecordRequest
import app.util.Logger
import java.util.concurrent.Callable
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ

class IqCallable<V>(val connectionManager: ConnectionManager,
                    val iq: IQ,
                    timeout: Long) : Callable<Any> {

  override fun call(): Any {
    try {
      // A null connection throws here. That lands in the Throwable branch and yields a failure
      // response.
      val packetCollector = connectionManager.connection!!.createStanzaCollectorAndSend(iq)
      // An error-type reply makes nextResultOrThrow throw. It is caught by the Throwable branch
      // without a restart.
      val response = packetCollector.nextResultOrThrow<IQ>(120000L)

      // A result IQ of any other class falls through to the failure response.
      if (response != null && response.type === IQ.Type.result) {
        if (response is MessageRecordRequest) {
          return ConnectionManager.IqResponse(true, response)
        }
      }
    } catch (e: SmackException.NotConnectedException) {
      Logger.logException(e)
      connectionManager.restart()
    } catch (e: SmackException.NoResponseException) {
      Logger.logException(e)
      connectionManager.restart()
    } catch (e: Throwable) {
      // handle instances where some throwable not defined in above exceptions
      Logger.logException(e)
    }

    return ConnectionManager.IqResponse<IQ>(false)
  }
}
