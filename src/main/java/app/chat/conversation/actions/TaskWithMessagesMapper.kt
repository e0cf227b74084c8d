/*
 * Pairs the triple's second item with the fetched messages, giving the same Pair shape as the
 * empty fallback in FetchMessagesResponseMapper.
 */
package app.chat.conversation.actions

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper

class TaskWithMessagesMapper(private val triple: Triple<Boolean, *, *>) : ObservableMapper<ArrayList<ChatMessage>, Pair<Any?, ArrayList<ChatMessage>>> {
    override fun apply(filteredMessages: ArrayList<ChatMessage>): Pair<Any?, ArrayList<ChatMessage>> {
        return Pair(triple.second, filteredMessages)
    }
}
