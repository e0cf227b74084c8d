/*
 * Maps any chat message to true, dropping its content, so the stream emits only a success flag.
 */
package app.appreciate.presenter

import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

object ConstantTrueMapper : Function<ChatMessage, Boolean> {
    override fun apply(value: ChatMessage): Boolean {
        return true
    }
}
