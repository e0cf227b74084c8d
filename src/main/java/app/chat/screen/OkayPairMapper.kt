/*
 * Ends ChatResponseMapper's save chain by turning any saved message into the constant pair (true,
 * "Okay").
 */
package app.chat.screen

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper

internal object OkayPairMapper : ObservableMapper<ChatMessage, Pair<Boolean, String>> {
    override fun apply(it: ChatMessage): Pair<Boolean, String> {
        return Pair(true, "Okay")
    }
}
