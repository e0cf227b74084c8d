/*
 * Runs one blocking group search: sends an IQ with the view's jid and query and returns the reply,
 * or a new IQ if anything fails.
 */
package app.appreciate.details

import app.messaging.iq.WfdfIq
import com.norsalor.altmessenger.application.ApplicationLoader
import java.util.concurrent.Callable
import org.jivesoftware.smack.packet.IQ

class GroupSearchCallable(private val presenter: GroupSearchPresenter): Callable<Any> {
    override fun call(): Any {
        return  try {
            val connection = ApplicationLoader.instance.connection!!
            val collector = connection.createStanzaCollectorAndSend(
                    WfdfIq(presenter.view.getJid(),presenter.view.getQuery()))
            // Throws on timeout or an error reply, so both reach the catch.
            collector.nextResultOrThrow<IQ>(60000L)
        } catch (e: Exception) {
            e.printStackTrace()
            WfdfIq() // return an empty IQ on error
        }
    }
}
