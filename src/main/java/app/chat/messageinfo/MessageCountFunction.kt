/*
 * Turns each chat message into an observable of the message paired with a count, and asks the data
 * manager only for group-type chats.
 */
package app.chat.messageinfo

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

class MessageCountFunction(private val presenter: MessageInfoPresenter) : ObservableMapper<ChatMessage, Observable<Pair<ChatMessage, Int>>> {
    override fun apply(t: ChatMessage): Observable<Pair<ChatMessage, Int>> {
        // Unstored messages get 0 and one-to-one chats get 1. Other chat types fetch the member
        // count for msgToOrFromJid and subtract one through ChatMessageCountMapper.
        return if (!t.isExistInDB) {
            Observable.just(Pair(t, 0))
        } else {
            if (t.chatTypeEnum == ChatType.ONE_TO_ONE) {
                Observable.just(Pair(t, 1))
            } else {
                presenter.dataManager.getGroupMemberCount(t.msgToOrFromJid).map(ChatMessageCountMapper(t))
            }
        }
    }
}
