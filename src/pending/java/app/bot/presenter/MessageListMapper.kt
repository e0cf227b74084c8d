package app.bot.presenter

import app.connection.BotMessageParser
import app.connection.ConnectionManager
import app.xmpp.iq.DraravoMessagesResponse
import com.norsalor.altmessenger.data.entity.BotMessage
import java.io.IOException
import org.json.JSONException
import org.xmlpull.v1.XmlPullParserException

/**
 * Maps the IqResponse to list of messages
 * If IqResponse was not successful or has no output,
 * returns empty list
 */
internal class MessageListMapper(private val presenter: BotPresenter) : b0.b.z.n<ConnectionManager.IqResponse, b0.b.l<*>> {
    @Throws(IOException::class, JSONException::class, XmlPullParserException::class)
    override fun apply(t: ConnectionManager.IqResponse): b0.b.l<*> {
        // Parsed messages are inserted into the database, and the insert's stream is returned. An
        // unsuccessful or empty response becomes an empty list.
        if (t.successfullyExecuted) {
            val result = t.result as DraravoMessagesResponse?
            val output = result?.output
            if (!output.isNullOrEmpty()) {
                val messages = BotMessageParser.parseXmlMessages(output)
                // If parsing yields no messages, the empty list is emitted without touching the
                // database. Parse exceptions propagate into the stream.
                if (!messages.isEmpty()) {
                    return presenter.dataManager.insertBotMessages(messages)
                }
                return b0.b.l.just(messages)
            }
        }
        return b0.b.l.just<List<BotMessage>>(ArrayList())
    }
}
