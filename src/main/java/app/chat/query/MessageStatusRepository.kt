/*
 * Keeps the outgoing queues of read, thread-read and delivery receipts in the local database, and
 * moves chat messages through numeric statuses. Each queueing method selects received messages
 * below a status threshold and packs them 15 at a time into comma-joined request rows. It inserts
 * those rows and then raises the messages to that threshold, so the next call skips them. The get
 * methods return queued rows oldest first, and the delete methods remove one row by id and clear
 * the session cache. Several methods query and write at call time and only wrap the outcome in an
 * Observable.
 */
package app.chat.query

import app.util.Logger
import app.util2.TextHelpers
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.DeliveryStatusReq
import com.norsalor.altmessenger.data.entity.DeliveryStatusReqDao
import com.norsalor.altmessenger.data.entity.ReadStatusReq
import com.norsalor.altmessenger.data.entity.ReadStatusReqDao
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReq
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReqDao
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.SentOrReceived
import io.reactivex.Observable

class MessageStatusRepository(
    val daoSession: DaoSession
) : ReadStatusDataSource {

    override fun updateReadStatus(
        conversationId: String,
        othersJid: String,
        chatType: ChatType,
        thread: Int,
        parentId: String?
    ): Observable<Boolean> {
        // The same value is both the query ceiling (lt) and the status written afterwards, so
        // messages updated by an earlier call are not selected again.
        val messageStatus = 9
        val chatMessages: ArrayList<ChatMessage>
        // With thread 1 only replies under parentId are picked. Any other value picks messages
        // outside threads (Thread 0), whatever their parent.
        if (thread == 1) {
            val query = daoSession.chatMessageDao.queryBuilder()
            query.where(
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                TextHelpers.resolveMessageDirection(
                    SentOrReceived.RECEIVED,
                    ChatMessageDao.Properties.SentOrReceived
                ),
                ChatMessageDao.Properties.MessageStatus.lt(messageStatus),
                ChatMessageDao.Properties.ParentStanzaId.eq(parentId),
                ChatMessageDao.Properties.Thread.eq(1)
            )
            query.orderAsc(ChatMessageDao.Properties.TimeStamp)
            // This query and the writes below run synchronously when the method is called;
            // Observable.just only carries the result.
            chatMessages = query.list() as ArrayList<ChatMessage>
        } else {
            val query = daoSession.chatMessageDao.queryBuilder()
            query.where(
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                TextHelpers.resolveMessageDirection(
                    SentOrReceived.RECEIVED,
                    ChatMessageDao.Properties.SentOrReceived
                ),
                ChatMessageDao.Properties.MessageStatus.lt(messageStatus),
                ChatMessageDao.Properties.Thread.eq(0)
            )
            query.orderAsc(ChatMessageDao.Properties.TimeStamp)
            chatMessages = query.list() as ArrayList<ChatMessage>
        }

        if (chatMessages.isNotEmpty()) {
            val stanzaIds = chatMessages.map { it.stanzaId }
            // Split the stanza ids into batches of at most 15
            val batchList = TextHelpers.newCheckedList(
                ArrayList(stanzaIds),
                "list"
            ) as ArrayList<List<String>>

            val size = stanzaIds.size
            var lastIndex = 0
            while (lastIndex < size) {
                val endIndex = lastIndex + 15
                // For 32 ids this yields slices of 15, 15 and 2, that is three ReadStatusReq rows.
                // Each row holds its ids as one comma-joined string with the same chatType and
                // othersJid.
                batchList.add(ArrayList(stanzaIds.subList(lastIndex, if (size > endIndex) endIndex else size)))
                lastIndex = endIndex
            }

            val readStatusList = ArrayList<ReadStatusReq>()
            batchList.forEach { chatMessagesChunk ->
                readStatusList.add(
                    ReadStatusReq(
                        android.text.TextUtils.join(",", chatMessagesChunk),
                        chatType, othersJid, System.currentTimeMillis()
                    )
                )
            }
            // Requests are inserted before the status change, and the status update covers the
            // full message list, not the slices.
            if (!readStatusList.isEmpty()) {
                daoSession.readStatusReqDao.insertInTx(readStatusList)
                updateMessageStatus(chatMessages, 9)
            }
        }
        return Observable.just(true)
    }

    /**
     * Runs only on subscription; rows come back in ascending timestamp order, so the oldest queued
     * request is first.
     */
    override fun getReadStatusRequests(): Observable<ArrayList<ReadStatusReq>> {
        return Observable.fromCallable {
            val query = daoSession.readStatusReqDao.queryBuilder()
            query.orderAsc(ReadStatusReqDao.Properties.Timestamp)
            val readStatusReqs = query.list() as ArrayList<ReadStatusReq>
            readStatusReqs
        }
    }

    /**
     * Builds one request from a slice: each message becomes "stanzaId:jid" and the entries are
     * joined with commas, so messages s1 from a and s2 from b give "s1:a,s2:b". The timestamp is
     * taken when the request is built.
     */
    fun toDeliveryStatus(chatType: ChatType, chatMessages: List<ChatMessage>): DeliveryStatusReq {
        val map = chatMessages.map {
            StringBuilder().apply {
                append(it.stanzaId)
                append(":")
                append(it.msgToOrFromJid)
            }.toString()
        }
        return DeliveryStatusReq(
            android.text.TextUtils.join(",", map),
            chatType,
            System.currentTimeMillis()
        )
    }

    /**
     * For an empty list it returns false without touching the database. Otherwise it sets the
     * status on the passed entities themselves and writes them all in one transaction.
     */
    fun updateMessageStatus(chatMessages: ArrayList<ChatMessage>, messageStatus: Int): Boolean {
        if (chatMessages.isEmpty()) {
            return false
        }
        chatMessages.forEach { it.messageStatus = messageStatus }
        daoSession.chatMessageDao.updateInTx(chatMessages)
        return true
    }


    /**
     * Runs only on subscription and returns thread read requests oldest first, like
     * getReadStatusRequests.
     */
    override fun getThreadReadStatusRequests(): Observable<ArrayList<ThreadReadStatusReq>> {
        return Observable.fromCallable {
            val query = daoSession.threadReadStatusReqDao.queryBuilder()
            query.orderAsc(ThreadReadStatusReqDao.Properties.Timestamp)
            val threadReadStatusReqs = query.list() as ArrayList<ThreadReadStatusReq>
            threadReadStatusReqs
        }
    }

    /**
     * Removes the ThreadReadStatusReq row with this id. The bulk delete does not detach cached
     * entities, so daoSession.clear() follows to drop instances the session would otherwise still
     * serve.
     */
    override fun deleteReadStatus(id: Long): Observable<Boolean> {
        return Observable.fromCallable {
            val query = daoSession.threadReadStatusReqDao.queryBuilder()
            query.where(
                ThreadReadStatusReqDao.Properties.Id.eq(id)
            )
            query.buildDelete().executeDeleteWithoutDetachingEntities()
            daoSession.clear()
            return@fromCallable true
        }
    }

    /**
     * Deletes the ReadStatusReq row with this id and clears the session cache as deleteReadStatus
     * does. The emitted true says nothing about whether a row existed.
     */
    override fun hasReadStatus(id: Long): Observable<Boolean> {
        return Observable.fromCallable {
            val query = daoSession.readStatusReqDao.queryBuilder()
            query.where(
                ReadStatusReqDao.Properties.Id.eq(id)
            )
            query.buildDelete().executeDeleteWithoutDetachingEntities()
            daoSession.clear()
            return@fromCallable true
        }
    }

    /**
     * Deletes the DeliveryStatusReq row with this id, with the same cache clearing.
     */
    override fun markReadStatusSent(id: Long): Observable<Boolean> {
        return Observable.fromCallable {
            val query = daoSession.deliveryStatusReqDao.queryBuilder()
            query.where(
                DeliveryStatusReqDao.Properties.Id.eq(id)
            )
            query.buildDelete().executeDeleteWithoutDetachingEntities()
            daoSession.clear()
            return@fromCallable true
        }
    }

    /**
     * Unlike the other getters, this first queues new delivery requests, synchronously, for every
     * received message below status 5, and only then reads the queue.
     */
    override fun getDeliveryStatusRequests(): Observable<ArrayList<DeliveryStatusReq>> {
        val query = daoSession.chatMessageDao.queryBuilder()
        query.where(
            TextHelpers.resolveMessageDirection(
                SentOrReceived.RECEIVED,
                ChatMessageDao.Properties.SentOrReceived
            ),
            ChatMessageDao.Properties.MessageStatus.lt(5)
        )
        val chatMessages = query.list() as ArrayList<ChatMessage>

        if (chatMessages.isNotEmpty()) {
            val oneToOneChats = ArrayList<ChatMessage>()
            val groupChats = ArrayList<ChatMessage>()
            chatMessages.forEach {
                // Any chat type other than ONE_TO_ONE is packed as GROUP, so each request holds
                // messages of only one kind.
                if (it.chatTypeEnum == ChatType.ONE_TO_ONE) {
                    oneToOneChats.add(it)
                } else {
                    groupChats.add(it)
                }
            }
            val deliveryStatusReqList = ArrayList<DeliveryStatusReq>()
            if (oneToOneChats.isNotEmpty()) {
                // Split the messages into batches of at most 15
                val batchList = TextHelpers.newCheckedList(
                    oneToOneChats,
                    "list"
                ) as ArrayList<List<ChatMessage>>
                val size = oneToOneChats.size
                var lastIndex = 0
                while (lastIndex < size) {
                    val endIndex = lastIndex + 15
                    batchList.add(ArrayList(oneToOneChats.subList(lastIndex, if (size > endIndex) endIndex else size)))
                    lastIndex = endIndex
                }

                batchList.forEach { chatMessagesChunk ->
                    deliveryStatusReqList.add(toDeliveryStatus(ChatType.ONE_TO_ONE, chatMessagesChunk))
                }
            }
            if (groupChats.isNotEmpty()) {
                // Split the messages into batches of at most 15
                val batchList = TextHelpers.newCheckedList(
                    groupChats,
                    "list"
                ) as ArrayList<List<ChatMessage>>
                val size = groupChats.size
                var lastIndex = 0
                while (lastIndex < size) {
                    val endIndex = lastIndex + 15
                    batchList.add(ArrayList(groupChats.subList(lastIndex, if (size > endIndex) endIndex else size)))
                    lastIndex = endIndex
                }

                // With 20 one-to-one and 4 group messages this gives one-to-one slices of 15 and 5
                // plus one group slice of 4, so three DeliveryStatusReq rows.
                batchList.forEach { chatMessagesChunk ->
                    deliveryStatusReqList.add(toDeliveryStatus(ChatType.GROUP, chatMessagesChunk))
                }
            }
            if (!deliveryStatusReqList.isEmpty()) {
                daoSession.deliveryStatusReqDao.insertInTx(deliveryStatusReqList)
                // All selected messages move to status 5, so later calls do not queue them again.
                updateMessageStatus(chatMessages, 5)
            }
        }

        // The result is the whole stored queue in timestamp order, including requests left from
        // earlier calls, not only the ones just added.
        val deliveryQuery = daoSession.deliveryStatusReqDao.queryBuilder()
        deliveryQuery.orderAsc(DeliveryStatusReqDao.Properties.Timestamp);
        val deliveryStatusRequests = deliveryQuery.list()
        Logger.debug("SendMessageStatusController", "getDeliveryStatusReqObservable size is " + deliveryStatusRequests.size)
        return Observable.just(deliveryStatusRequests as ArrayList<DeliveryStatusReq>)
    }

    /**
     * The callable runs on subscription, and its result list is cast to the declared element type.
     */
    override fun getMessagesByIds(_stanzaIds: ArrayList<String>, messageStatus: Int): Observable<ArrayList<ChatMessage>> {
        return Observable.fromCallable(ChatMessagesByStanzaIdsCallable<ArrayList<ChatMessage>>(this, _stanzaIds, messageStatus)) as Observable<ArrayList<ChatMessage>>
    }

    /**
     * Queues thread read receipts for this conversation's received threaded messages below status
     * 7, across every parent, and then sets them to 7. No rows are deleted here.
     */
    override fun deleteReadStatusByChat(conversationId: String): Observable<Boolean> {
        val query = daoSession.chatMessageDao.queryBuilder()
        query.where(
                ChatMessageDao.Properties.ConversationId.eq(conversationId),
                TextHelpers.resolveMessageDirection(
                        SentOrReceived.RECEIVED,
                        ChatMessageDao.Properties.SentOrReceived
                ),
                ChatMessageDao.Properties.MessageStatus.lt(7),
                ChatMessageDao.Properties.Thread.eq(1)
        )
        query.orderAsc(ChatMessageDao.Properties.TimeStamp)

        val chatMessages = query.list() as ArrayList<ChatMessage>
        chatMessages.forEach {
            Logger.info("SendMessageStatusController", it.text + " -- " + it.messageStatus + " -- " + it.thread)
        }
        if (chatMessages.isNotEmpty()) {
            val stanzaIds = chatMessages.map { it.stanzaId }
            // Split the stanza ids into batches of at most 15
            val queryStanzaIds: ArrayList<List<String>> = TextHelpers.newCheckedList(
                ArrayList(stanzaIds),
                "list"
            ) as ArrayList<List<String>>
            val size = stanzaIds.size
            var lastIndex = 0
            while (lastIndex < size) {
                val endIndex = lastIndex + 15
                queryStanzaIds.add(ArrayList(stanzaIds.subList(lastIndex, if (size > endIndex) endIndex else size)))
                lastIndex = endIndex
            }

            val threadReadStatusReqList = ArrayList<ThreadReadStatusReq>()
            // Each slice becomes one ThreadReadStatusReq that carries only the joined ids and the
            // current time, with no chat type or peer.
            queryStanzaIds.forEach { chatMessagesChunk ->
                threadReadStatusReqList.add(ThreadReadStatusReq(
                        android.text.TextUtils.join(",", chatMessagesChunk),
                        System.currentTimeMillis()))
            }
            if (threadReadStatusReqList.isNotEmpty()) {
                daoSession.threadReadStatusReqDao.insertInTx(threadReadStatusReqList)
                updateMessageStatus(chatMessages, 7)
            }
        } else {
            // Nothing is queued or updated on this path, and true is still emitted.
            Logger.info("SendMessageStatusController", "saveThreadReadStatus.. chatMessages obtained empty")
        }
        return Observable.just(true)
    }
}
