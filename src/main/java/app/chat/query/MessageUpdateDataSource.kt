package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import app.chat.createtask.TaskResult
import io.reactivex.Observable

/**
 * Declares a single Observable update that applies a TaskResult to a ChatMessage.
 */
interface MessageUpdateDataSource {
    fun updateMessage(message: ChatMessage, result: TaskResult): Observable<TaskResult>
}
