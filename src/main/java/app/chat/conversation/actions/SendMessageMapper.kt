/*
 * Ignores the incoming Boolean and returns the data manager's saveChatMessage stream for the
 * captured message. It reaches the presenter through the parent ResponseToMessageMapper.
 */
package app.chat.conversation.actions

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper
import io.reactivex.Observable

class SendMessageMapper(
    private val parent: ResponseToMessageMapper,
    private val message: ChatMessage
) : ObservableMapper<Boolean, Observable<ChatMessage>> {

    @Throws(Exception::class)
    override fun apply(aBoolean: Boolean): Observable<ChatMessage> {
        return parent.presenter.dataManager
            .saveChatMessage(message)
    }
}
