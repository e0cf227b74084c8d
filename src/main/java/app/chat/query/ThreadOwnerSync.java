/*
 * Callable that repairs the recorded thread creator on the user's own pending messages. It loads
 * sent, uncleared messages with a status below 2 in message-id order. For each thread message it
 * looks up the oldest message of the same parent stanza with status 2 or more, and writes back
 * that row's creator jid, or the local jid when there is none. A row is saved only when its
 * creator changes, and the whole loaded list, thread and non-thread alike, is returned.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.SentOrReceived;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ThreadOwnerSync implements Callable {
    public final ChatMessageRepository repository;

    @Override
    public final Object call() {
        Objects.requireNonNull(repository);
        // The SENT direction and a status below 2 select the user's own messages that have not yet
        // reached status 2.
        ArrayList messages = (ArrayList) repository.chatMessageDao.queryDeep("WHERE T." + ChatMessageDao.Properties.ClearChat.columnName + "= 0  AND T." + ChatMessageDao.Properties.MessageStatus.columnName + "< 2 AND T." + ChatMessageDao.Properties.SentOrReceived.columnName + "= " + SentOrReceived.SENT.getVal() + " ORDER BY T." + ChatMessageDao.Properties.MessageId.columnName);
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            ChatMessage chatMessage = (ChatMessage) it.next();
            if (chatMessage.isThread()) {
                String threadCreatedByJid = chatMessage.getThreadCreatedByJid();
                String parentStanzaId = chatMessage.getParentStanzaId();
                org.greenrobot.greendao.query.QueryBuilder<ChatMessage> queryBuilder = repository.chatMessageDao.queryBuilder();
                // Only rows at status 2 or higher serve as the reference for the creator.
                queryBuilder.where(ChatMessageDao.Properties.ParentStanzaId.eq(parentStanzaId), ChatMessageDao.Properties.MessageStatus.ge(2));
                queryBuilder.orderAsc(ChatMessageDao.Properties.TimeStamp);
                queryBuilder.limit(1);
                List<ChatMessage> threadMessages = queryBuilder.build().list();
                // the oldest message of the thread decides its creator, otherwise the own jid
                String creatorJid = repository.getLocalJid();
                if (threadMessages.size() > 0) {
                    creatorJid = threadMessages.get(0).getThreadCreatedByJid();
                }
                chatMessage.setThreadCreatedByJid(creatorJid);
                // Objects.equals also handles a null old value. The entity field is set either
                // way, but the database is written only on a change, for example from null to the
                // local jid.
                if (!Objects.equals(creatorJid, threadCreatedByJid)) {
                    repository.chatMessageDao.update(chatMessage);
                }
            }
        }
        return messages;
    }

    public ThreadOwnerSync(ChatMessageRepository chatMessageRepository) {
        this.repository = chatMessageRepository;
    }
}
