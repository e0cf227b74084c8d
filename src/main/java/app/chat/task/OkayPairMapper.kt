/*
 * Maps each item, which must be a ChatMessage, to the fixed success pair (true, "Okay").
 */
package app.chat.task

import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

object OkayPairMapper : Function<Any, Pair<Boolean, String>> {
    override fun apply(message: Any): Pair<Boolean, String> {
        message as ChatMessage
        return Pair(true, "Okay")
    }
}
