/*
 * Turns an IQ reply into an Observable of its bot messages. For a successful reply, the XML output
 * is parsed and the messages are inserted through DataManager, and the Observable from that insert
 * is returned in place of the list.
 */
package app.bot.presenter

import app.connection.BotMessageParser
import app.connection.ConnectionManager
import org.jivesoftware.smack.packet.IQ
import app.xmpp.iq.DraravoMessagesResponse
import com.norsalor.altmessenger.data.entity.BotMessage
import java.io.IOException
import org.json.JSONException
import org.xmlpull.v1.XmlPullParserException
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Maps the IqResponse to list of messages
 * If IqResponse was not successful or has no output,
 * returns empty list
 */
internal class MessageListMapper(private val presenter: BotPresenter) : Function<ConnectionManager.IqResponse<IQ>, Observable<*>> {
    @Throws(IOException::class, JSONException::class, XmlPullParserException::class)
    override fun apply(t: ConnectionManager.IqResponse<IQ>): Observable<*> {
        if (t.successfullyExecuted) {
            // The cast to a nullable type lets a null result give null output, which then falls
            // through to the empty list.
            val result = t.result as DraravoMessagesResponse?
            val output = result?.output
            if (!output.isNullOrEmpty()) {
                val messages = BotMessageParser.parseXmlMessages(output)
                // If parsing yields no messages, the empty parsed list is emitted directly and
                // nothing is inserted.
                if (!messages.isEmpty()) {
                    return presenter.dataManagerObj.insertBotMessages(messages)
                }
                return Observable.just(messages)
            }
        }
        return Observable.just<List<BotMessage>>(ArrayList())
    }
}
