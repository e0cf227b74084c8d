package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.DeliveryStatusReq
import com.norsalor.altmessenger.data.entity.ReadStatusReq
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReq
import com.norsalor.altmessenger.enums.ChatType
import io.reactivex.Observable

/**
 * Declares the reactive contract for read and delivery status: recording a status for a message,
 * fetching queued requests of three request types, and querying, marking or deleting stored status
 * entries.
 */
interface ReadStatusDataSource {
    fun updateReadStatus(jid: String, messageId: String, chatType: ChatType, value: Int, text: String?): Observable<Boolean>
    fun getReadStatusRequests(): Observable<ArrayList<ReadStatusReq>>
    fun getThreadReadStatusRequests(): Observable<ArrayList<ThreadReadStatusReq>>
    /**
     * These per-message members take Long ids, while updateReadStatus and getMessagesByIds use
     * String message ids.
     */
    fun deleteReadStatus(messageId: Long): Observable<Boolean>
    fun hasReadStatus(messageId: Long): Observable<Boolean>
    fun markReadStatusSent(messageId: Long): Observable<Boolean>
    fun getDeliveryStatusRequests(): Observable<ArrayList<DeliveryStatusReq>>
    fun getMessagesByIds(messageIds: ArrayList<String>, limit: Int): Observable<ArrayList<ChatMessage>>
    fun deleteReadStatusByChat(jid: String): Observable<Boolean>
}
