/*
 * Declares the reactive contract for reading, saving and updating per-chat information, with every
 * result delivered through an RxJava Observable rather than returned directly. Queries keyed by
 * both a jid and a subscriberJid yield ThreadWindowMessageData. Queries keyed by a jid alone yield
 * ChatWindowMessageData, apart from the status query, which takes no key.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatExtraInfo
import app.chat.listeners.ChatWindowMessageData
import app.chat.listeners.ThreadWindowMessageData
import io.reactivex.Observable

interface ChatInfoDataSource {
    fun getChatInfo(jid: String, subscriberJid: String, timestamp: Long): Observable<ThreadWindowMessageData>
    fun saveChatExtraInfo(chatExtraInfo: ChatExtraInfo): Observable<ChatExtraInfo>
    fun getChatInfoWithFlag(jid: String, subscriberJid: String, timestamp: Long, flag: Boolean): Observable<ThreadWindowMessageData>
    fun getChatInfoList(jid: String, timestamp: Long): Observable<ChatWindowMessageData>
    fun getChatInfoByKey(jid: String, subscriberJid: String, timestamp: Long): Observable<ThreadWindowMessageData>
    fun getChatInfoStatus(): Observable<Boolean>
    fun getChatInfoSummary(jid: String, timestamp: Long): Observable<ChatWindowMessageData>
    fun updateChatInfo(jid: String, timestamp: Long, flag: Boolean): Observable<ChatWindowMessageData>
}
