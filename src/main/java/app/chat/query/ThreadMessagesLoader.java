/*
 * Builds one thread summary per parent stanza id, in input order. For each id, it counts received
 * replies with a status below 7 as the unread count. It then fetches the reply flagged as the last
 * thread message and stores that count on it. Ids with no such reply get a blank ChatMessage, so
 * positions still line up with the input.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.SentOrReceived;

import app.util2.TextHelpers;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ThreadMessagesLoader implements Callable {
    public final ChatMessageRepository database;
    /**
     * Each element is cast to String; the result has exactly one entry per element.
     */
    public final ArrayList parentStanzaIds;

    @Override
    public final Object call() {
        Objects.requireNonNull(database);
        ArrayList arrayList = new ArrayList();
        Iterator it = parentStanzaIds.iterator();
        while (it.hasNext()) {
            String stanzaId = (String) it.next();
            QueryBuilder<ChatMessage> queryBuilder = database.chatMessageDao.queryBuilder();
            queryBuilder.where(ChatMessageDao.Properties.ParentStanzaId.eq(stanzaId));
            // Successive where calls are combined with AND.
            queryBuilder.where(TextHelpers.resolveMessageDirection(SentOrReceived.RECEIVED, ChatMessageDao.Properties.SentOrReceived));
            queryBuilder.where(ChatMessageDao.Properties.MessageStatus.lt(7));
            // count runs a COUNT query without loading the rows.
            int unreadCount = (int) queryBuilder.count();
            QueryBuilder<ChatMessage> queryBuilder2 = database.chatMessageDao.queryBuilder();
            queryBuilder2.where(ChatMessageDao.Properties.ParentStanzaId.eq(stanzaId));
            queryBuilder2.where(ChatMessageDao.Properties.LastThreadMessage.eq(1));
            List<ChatMessage> lastMessages = queryBuilder2.build().list();
            ChatMessage chatMessage;
            // With several flagged replies, only the first one returned is used.
            if (lastMessages != null && !lastMessages.isEmpty()) {
                chatMessage = lastMessages.get(0);
                chatMessage.setUnreadThreadBubbleCounter(unreadCount);
            } else {
                // The blank message holds none of the reply's data; it only fills the slot.
                chatMessage = new ChatMessage();
            }
            arrayList.add(chatMessage);
        }
        return arrayList;
    }

    public ThreadMessagesLoader(ChatMessageRepository database, ArrayList parentStanzaIds) {
        this.database = database;
        this.parentStanzaIds = parentStanzaIds;
    }
}
