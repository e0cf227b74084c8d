/*
 * Callable that looks up to ten messages of one conversation flagged as cleared and returns, as a
 * Boolean, whether none of them is. The repository and conversation id are fixed at construction,
 * and the DAO query runs only when call() is invoked, so the caller decides which thread does the
 * database work.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConversationClearChatCheck implements Callable {
    public final ChatMessageRepository repository;
    public final String conversationId;

    @Override
    public final Object call() {
        org.greenrobot.greendao.query.QueryBuilder<ChatMessage> queryBuilder = repository.chatMessageDao.queryBuilder();
        queryBuilder.where(ChatMessageDao.Properties.ConversationId.eq(conversationId), ChatMessageDao.Properties.ClearChat.eq(Boolean.TRUE));
        // Ten rows are enough here, since a single cleared message already settles the answer.
        queryBuilder.limit(10);
        List<ChatMessage> messages = queryBuilder.build().list();
        // true unless one of the found messages is marked as cleared
        boolean notCleared = true;
        // An empty result skips the scan and leaves the answer true.
        if (messages.size() != 0) {
            Iterator it = messages.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((ChatMessage) it.next()).getClearChat()) {
                    notCleared = false;
                    break;
                }
            }
        }
        return Boolean.valueOf(notCleared);
    }

    public ConversationClearChatCheck(ChatMessageRepository chatMessageRepository, String conversationId) {
        this.repository = chatMessageRepository;
        this.conversationId = conversationId;
    }
}
