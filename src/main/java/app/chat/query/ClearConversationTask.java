/*
 * Clears a conversation's local history but keeps its newest message as a marker. It finds the
 * latest message by timestamp, then removes or hides every other message of the conversation. It
 * flags the kept message with clearChat and deletes the conversation's counter rows. The result is
 * true when the conversation had at least one message; with none, nothing changes and false is
 * returned.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageCounter;
import com.norsalor.altmessenger.data.entity.MessageCounterDao;
import com.norsalor.altmessenger.enums.MessageType;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ClearConversationTask implements Callable<Boolean> {
    public final ChatMessageRepository repository;

    public final String conversationId;

    @Override
    public final Boolean call() {
        QueryBuilder<ChatMessage> queryBuilder = repository.chatMessageDao.queryBuilder();

        queryBuilder.where(ChatMessageDao.Properties.ConversationId.eq(conversationId));

        queryBuilder.orderDesc(ChatMessageDao.Properties.TimeStamp);

        // Only the newest row is read; it is the anchor that stays after clearing.
        queryBuilder.limit(1);

        List<ChatMessage> lastMessages = queryBuilder.build().list();

        boolean cleared = false;

        if (lastMessages.size() > 0) {
            ChatMessage lastMessage = lastMessages.get(0);

            // A message id of zero or below skips the per-message cleanup, but the counter rows
            // are still deleted and true is still returned.
            if (lastMessage != null && lastMessage.getMessageId() > 0) {
                QueryBuilder<ChatMessage> qb = repository.chatMessageDao.queryBuilder();

                qb.where(ChatMessageDao.Properties.ConversationId.eq(conversationId),
                        ChatMessageDao.Properties.MessageId.notEq(lastMessage.getMessageId()));

                List<ChatMessage> messages = qb.list();

                if (messages.size() > 0) {
                    ArrayList<ChatMessage> deleteList = new ArrayList<>();
                    ArrayList<ChatMessage> taskList = new ArrayList<>();

                    for (ChatMessage message : messages) {
                        // TASK2 messages stay in the table and are only marked to be ignored in
                        // lists; all other types go through the repository's delete path.
                        if (message.getMessageTypeEnum() == MessageType.TASK2) {
                            message.setIgnoreFromList(1);

                            taskList.add(message);
                        } else {
                            deleteList.add(message);
                        }
                    }
                    if (!deleteList.isEmpty()) {
                        repository.deleteMessages(deleteList, true);
                    } if (!taskList.isEmpty()) {
                        repository.chatMessageDao.updateInTx(taskList);
                    }
                }

                // The kept message is flagged so that queries filtering on ClearChat = 0, such as
                // the conversation count, leave this marker out.
                lastMessage.setClearChat(true);

                repository.chatMessageDao.update(lastMessage);
            }
            QueryBuilder<MessageCounter> queryBuilder2 = repository.counterDao.queryBuilder();

            queryBuilder2.where(MessageCounterDao.Properties.ConversationId.eq(conversationId));

            // Counter rows are deleted in SQL without detaching cached entities, so MessageCounter
            // objects already loaded in the session are not evicted by this call.
            queryBuilder2.buildDelete().executeDeleteWithoutDetachingEntities();

            cleared = true;
        }

        return cleared;
    }

    public ClearConversationTask(ChatMessageRepository repository, String conversationId) {
        this.repository = repository;
        this.conversationId = conversationId;
    }
}
