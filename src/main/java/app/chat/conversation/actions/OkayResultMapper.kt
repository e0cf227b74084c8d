/*
 * Ignores the saved ChatMessage and always yields the success pair (true, "Okay"). It ends the
 * save chain built in ResponseToMessageMapper.
 */
package app.chat.conversation.actions

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper
import kotlin.Pair

object OkayResultMapper : ObservableMapper<ChatMessage, Pair<Boolean, String>> {

    @Throws(Exception::class)
    override fun apply(chatMessage: ChatMessage): Pair<Boolean, String> {
        return Pair(true, "Okay")
    }
}
