/*
 * Clears chat history for several conversations, each up to a chosen message. Each map entry names
 * a chat partner and a stanza id. The partner is joined with the current user name into a
 * conversation id, and that conversation's message counters are deleted. Every message at or
 * before the anchor message's timestamp is then removed, except TASK2 messages, which are kept but
 * flagged to be ignored in lists.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageCounter;
import com.norsalor.altmessenger.data.entity.MessageCounterDao;
import com.norsalor.altmessenger.enums.MessageType;

import app.util.AppUtils;
import app.util.Logger;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class DeleteChatHistoryTask implements Callable {
    public final ChatMessageRepository database;
    /**
     * Keys are partner names passed to formatPairNames, and values are stanza ids of the anchor
     * messages.
     */
    public final HashMap conversationIdsByStanza;

    @Override
    public final Object call() {
        Objects.requireNonNull(database);
        Logger.d(ChatMessageRepository.TAG, "deleteChatHistoryObservable()");
        String userName = database.getUserName();
        Iterator it = conversationIdsByStanza.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String stanzaId = (String) entry.getValue();
            String conversationId = AppUtils.formatPairNames(userName, key);
            QueryBuilder<MessageCounter> counterQueryBuilder = database.counterDao.queryBuilder();
            counterQueryBuilder.where(MessageCounterDao.Properties.ConversationId.eq(conversationId));
            // Counters are deleted even when the stanza id matches no message; this SQL delete
            // leaves any cached MessageCounter entities in greenDAO's identity scope.
            counterQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            QueryBuilder<ChatMessage> queryBuilder = database.chatMessageDao.queryBuilder();
            queryBuilder.where(ChatMessageDao.Properties.StanzaId.eq(stanzaId));
            List<ChatMessage> chatList = queryBuilder.build().list();
            // If no message has this stanza id, only the counters are cleared for this entry; with
            // several matches, the first row returned supplies the cutoff.
            if (chatList.size() > 0) {
                long timestamp = chatList.get(0).getTimeStamp();
                QueryBuilder<ChatMessage> queryBuilder2 = database.chatMessageDao.queryBuilder();
                // The le condition includes the anchor itself: with a cutoff of 1000, messages
                // stamped 999 and 1000 are handled and 1001 is left alone.
                queryBuilder2.where(ChatMessageDao.Properties.ConversationId.eq(conversationId), ChatMessageDao.Properties.TimeStamp.le(timestamp));
                List<ChatMessage> messagelist = queryBuilder2.list();
                if (!messagelist.isEmpty()) {
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    for (ChatMessage chatMessage : messagelist) {
                        // TASK2 messages stay in the table and are saved in one transaction with
                        // the ignore flag set to 1.
                        if (chatMessage.getMessageTypeEnum() == MessageType.TASK2) {
                            chatMessage.setIgnoreFromList(1);
                            arrayList2.add(chatMessage);
                        } else {
                            arrayList.add(chatMessage);
                        }
                    }
                    // Both batches are checked for emptiness, so no empty delete or update call is
                    // made.
                    if (!arrayList.isEmpty()) {
                        database.deleteMessages(arrayList, false);
                    }
                    if (!arrayList2.isEmpty()) {
                        database.chatMessageDao.updateInTx(arrayList2);
                    }
                }
            }
        }
        // Returns TRUE once every entry is processed; any failure surfaces as an exception, since
        // nothing is caught.
        return Boolean.TRUE;
    }

    public DeleteChatHistoryTask(ChatMessageRepository database, HashMap conversationIdsByStanza) {
        this.database = database;
        this.conversationIdsByStanza = conversationIdsByStanza;
    }
}
