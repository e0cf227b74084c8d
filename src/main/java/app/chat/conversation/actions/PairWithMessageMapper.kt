/*
 * Pairs the second element of the captured triple with the emitted value cast to ChatMessage. Any
 * other value type makes the cast throw ClassCastException, which errors the stream.
 */
package app.chat.conversation.actions

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper
import kotlin.Pair
import kotlin.Triple

class PairWithMessageMapper(
    private val triple: Triple<Boolean, String, Any?>
) : ObservableMapper<Any, Pair<String, ChatMessage>> {

    @Throws(Exception::class)
    override fun apply(sentMessage: Any): Pair<String, ChatMessage> {
        return Pair(triple.second, sentMessage as ChatMessage)
    }
}
