/*
 * Sets one status on many stored chat messages at once. The stanza ids are cut into slices, and
 * each slice is looked up together with a status ceiling. The matching rows are rewritten with the
 * new status in one transaction, and every updated message goes into the returned list. Nothing
 * runs until call(), so the caller (for example Observable.fromCallable) decides which thread does
 * the database work.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import app.util2.TextHelpers
import java.util.concurrent.Callable

class ChatMessagesByStanzaIdsCallable<V>(
    val owner: MessageStatusRepository,
    val queryStanzaIds: ArrayList<String>,
    val messageStatuss: Int
) : Callable<Any> {
    override fun call(): Any {
        val chatMessagesAll = ArrayList<ChatMessage>()
        // Query the stanza ids in batches of at most 100
        val batchList: ArrayList<List<String>> = TextHelpers.newCheckedList(
            queryStanzaIds,
            "list"
        ) as ArrayList<List<String>>
        val size = queryStanzaIds.size
        var lastIndex = 0
        while (lastIndex < size) {
            // Slice ends are capped at the list size, so 250 ids give [0,100), [100,200) and
            // [200,250).
            val endIndex = lastIndex + 100
            batchList.add(ArrayList(queryStanzaIds.subList(lastIndex, if (size > endIndex) endIndex else size)))
            lastIndex = endIndex
        }

        batchList.forEach { chunkQueryStanzaIds ->
            val case = owner.daoSession.chatMessageDao.queryBuilder()
            // Only rows at or below the target status match, so a message that already has a
            // higher status keeps it.
            case.where(
                ChatMessageDao.Properties.StanzaId.`in`(chunkQueryStanzaIds),
                ChatMessageDao.Properties.MessageStatus.le(messageStatuss)
            )
            val list = case.list()
            if (list.isNotEmpty()) {
                list.forEach { message ->
                    message.messageStatus = messageStatuss
                }
                owner.daoSession.chatMessageDao.updateInTx(list)
            }
            chatMessagesAll.addAll(list)
        }
        return chatMessagesAll
    }
}
