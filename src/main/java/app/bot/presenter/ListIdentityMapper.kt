package app.bot.presenter

import com.norsalor.altmessenger.data.entity.BotMessage
import io.reactivex.functions.Function

/**
 * Does nothing apart from casting down the object into a list
 */
internal object ListIdentityMapper : Function<ArrayList<BotMessage>, Iterable<BotMessage>> {
    override fun apply(t: ArrayList<BotMessage>): Iterable<BotMessage> {
        // The same object is returned.
        return t
    }
}
