/*
 * Runs one blocking group fetch: sends an IQ with the view's jid and returns the reply, or a new
 * IQ if anything fails.
 */
package app.appreciate.model

import app.xmpp.iq.WfcFetchIq
import com.norsalor.altmessenger.application.ApplicationLoader
import java.util.concurrent.Callable
import org.jivesoftware.smack.packet.IQ

class GroupListCallable(private val presenter:GroupFetchPresenter,private val timeout:Long): Callable<Any>{
    override fun call(): Any {
        return  try {
            val connection = ApplicationLoader.instance.connection!!
            val collector = connection.createStanzaCollectorAndSend(
                    WfcFetchIq(presenter.view.getJid()))
            // Throws on timeout or an error reply, so both reach the catch.
            collector.nextResultOrThrow<IQ>(60000L)
        } catch (e: Exception) {
            e.printStackTrace()
            WfcFetchIq() // return an empty IQ on error
        }
    }
}
