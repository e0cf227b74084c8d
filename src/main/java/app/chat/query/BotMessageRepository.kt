/*
 * Declares the storage contract for BotMessage records: single and batch inserts, updates, lookups
 * by jid, by stanza id or by time range, status changes, counts, and deletes by message, id, jid
 * or all at once. Each result is delivered through an RxJava Observable.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData
import io.reactivex.Observable
import java.util.concurrent.ConcurrentLinkedQueue

interface BotMessageRepository {
    fun insertMessage(message: BotMessage): Observable<Long>

    /**
     * The batch insert hands back a list of BotMessage, while the single insert emits a Long.
     */
    fun insertBotMessages(messages: ArrayList<BotMessage>): Observable<ArrayList<BotMessage>>

    fun updateMessage(message: BotMessage): Observable<BotMessage>

    fun getBotMessagesByJid(jid: String): Observable<List<BotMessage>>

    fun getNextMessage(): Observable<BotMessage>

    fun updateMessageStatus(jid: String, stanzaId: String, status: String): Observable<Boolean>

    fun deleteMessage(message: BotMessage): Observable<Boolean>

    fun deleteMessageById(id: Long): Observable<Boolean>

    fun deleteMessagesByJid(toJid: String): Observable<Boolean>

    fun deleteAllBotMessages(): Observable<Boolean>

    fun markMessagesSent(jid: String): Observable<Boolean>

    /**
     * Ids are passed here as strings, while deleteMessageById takes a single Long.
     */
    fun deleteMessagesByIds(ids: ArrayList<String>): Observable<Boolean>

    /**
     * Pending text messages are paired with a String, and media messages with their
     * DraravoMediaFileData, in concurrent queues.
     */
    fun getPendingTextMessages(): Observable<ConcurrentLinkedQueue<Pair<BotMessage,String>>>

    fun getPendingMediaMessages(): Observable<ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>>

    /**
     * Unlike getMessagesSince, this range query also takes a messageId besides the jid and the
     * start time.
     */
    fun getMessagesBetween(
        oldTimeStamp: Long,
        toJid: String,
        messageId: String
    ): Observable<List<BotMessage>>

    fun getMessagesSince(toJid: String, oldTimeStamp: Long): Observable<List<BotMessage>>
    fun hasPendingMessages(): Observable<Boolean>
    fun getMessageCount(): Observable<Long>
    fun botMessageExists(stanzaId: String): Observable<Boolean>

}
