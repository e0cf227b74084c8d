/*
 * Pairs the parsed response's message text, the triple's second element, with each emitted
 * ChatMessage so the observer receives both together.
 */
package app.chat.task.presenter

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper

class PollResultPairMapper(private val triple: Triple<Boolean, String?, Any?>) : ObservableMapper<Any, Pair<String?, ChatMessage>> {
    @Throws(Exception::class)
    override fun apply(msg: Any): Pair<String?, ChatMessage> {
        return Pair(triple.second, msg as ChatMessage)
    }

}
