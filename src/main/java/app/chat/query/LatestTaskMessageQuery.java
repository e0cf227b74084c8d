/*
 * Finds the message with the highest message type value among all messages tied to the same to-do
 * task as the given message. It loads every MessageToDo row with that task id, then each message
 * that references that row's to-do task id. It returns the given message itself when no related
 * message is found or when none has a type at least as high.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageToDo;
import com.norsalor.altmessenger.data.entity.MessageToDoDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class LatestTaskMessageQuery implements Callable {
    public final ChatMessageRepository database;
    public final ChatMessage message;

    @Override
    public final Object call() {
        // A local copy is used, so the field keeps the original message.
        ChatMessage message = this.message;
        Objects.requireNonNull(database);
        // The message must carry a to-do; a null one throws here.
        String toDoId = message.getMessageToDo().getTaskId();
        QueryBuilder<MessageToDo> queryBuilder = database.toDoDao.queryBuilder();
        queryBuilder.where(MessageToDoDao.Properties.TaskId.eq(toDoId));
        List<MessageToDo> list = queryBuilder.list();
        for (MessageToDo messageToDo : list) {
            QueryBuilder<ChatMessage> queryBuilder2 = database.chatMessageDao.queryBuilder();
            queryBuilder2.where(ChatMessageDao.Properties.ToDoTaskId.eq(messageToDo.getToDoTaskId()));
            List<ChatMessage> messages = queryBuilder2.list();
            if (messages.size() > 0) {
                for (ChatMessage chatMessage : messages) {
                    // Ties replace the candidate, so with types 3, 5 and 5 the last 5 visited
                    // wins.
                    if (message.getMessageType() <= chatMessage.getMessageType()) {
                        message = chatMessage;
                    }
                }
            }
        }
        return message;
    }

    public LatestTaskMessageQuery(ChatMessageRepository database, ChatMessage message) {
        this.database = database;
        this.message = message;
    }
}
