/*
 * Zip combiner that keeps the BotMessage from the first source and drops the Long from the second,
 * so each message waits for one Long.
 */
package app.bot.presenter

import com.norsalor.altmessenger.data.entity.BotMessage
import io.reactivex.functions.BiFunction

internal object MessageZipFunction : BiFunction<Any, Any, Any> {
    override fun apply(t1: Any, t2: Any): Any {
        val messageWithoutAttachmentStatus = t1 as BotMessage
        val tick = t2 as Long
        return messageWithoutAttachmentStatus
    }
}
