/*
 * Pairs one fixed chat message with the incoming count minus one, so a group member count of 5
 * becomes 4.
 */
package app.chat.messageinfo

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper

class ChatMessageCountMapper(private val message: ChatMessage) : ObservableMapper<Int, Pair<ChatMessage, Int>> {

    override fun apply(t: Int): Pair<ChatMessage, Int> {
        return Pair(message, t.minus(1))
    }
}
