package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import io.reactivex.Observable

/**
 * Declares RxJava Observable queries over stored chat messages: message lists, counts, last
 * message time, the message task for a chat, and a time range as a Pair.
 */
interface ChatMessageDataSource {
    fun getPendingMessages(): Observable<ArrayList<ChatMessage>>
    fun getMessagesByChat(jid: String): Observable<ArrayList<ChatMessage>>
    /**
     * Callers that omit the argument get isArchived = true, and an implementing override inherits
     * this default.
     */
    fun getMessagesByStatus(isArchived: Boolean = true): Observable<ArrayList<ChatMessage>>
    fun getMessageCountByChat(jid: String): Observable<Long>
    fun getUnsentMessageCount(): Observable<Long>
    fun getLastMessageTime(): Observable<Long>
    fun getMessageTask(jid: String): Observable<MessageTask>
    fun getMessageTimeRange(): Observable<Pair<Long, Long>>
}
