package app.chat.conversation.actions

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper
import kotlin.Pair
import kotlin.Triple

class PairWithMessageMapper(
    private val triple: Triple<String, ArrayList<String>, ArrayList<ChatMessage>>
) : ObservableMapper<ChatMessage, Pair<ArrayList<String>, ChatMessage>> {

    /**
     * Only the triple's second element is kept, paired with the message upstream emitted.
     */
    @Throws(Exception::class)
    override fun apply(sentMessage: ChatMessage): Pair<ArrayList<String>, ChatMessage> {
        return Pair(triple.second, sentMessage)
    }
}
