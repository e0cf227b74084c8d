/*
 * Pairs the second element of the Triple given at construction with each message list it maps; the
 * first and third elements are ignored.
 */
package app.chat.screen

import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

class PairMapper<T, R>(
    private val triple: Triple<*, *, *>
) : Function<Any, Any> {

    override fun apply(response: Any): Any {
        response as ArrayList<ChatMessage>
        return Pair(triple.second, response)
    }
}
