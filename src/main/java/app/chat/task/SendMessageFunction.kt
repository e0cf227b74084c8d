/*
 * Ignores the incoming Boolean beyond its cast and returns the updateMessage stream for the
 * message, using the parent mapper's presenter.
 */
package app.chat.task

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

class SendMessageFunction(private val parent: CreateTaskResponseMapper, private val message: ChatMessage) : Function<Any, Observable<out Any>> {
    override fun apply(payloadSuccess: Any): Observable<out Any> {
        payloadSuccess as Boolean
        return parent.presenter.dataManager.updateMessage(message)
    }
}
