/*
 * Error handler that swallows any failure and emits the message it was built with, so the stream
 * ends normally.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper

internal class ErrorFallbackFunction constructor(
    private val message: ChatMessage
) : ObservableMapper<Throwable, ChatMessage> {
    override fun apply(throwable: Throwable): ChatMessage {
        return message
    }
}
