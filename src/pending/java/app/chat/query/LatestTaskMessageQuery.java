package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageToDo;
import com.norsalor.altmessenger.data.entity.MessageToDoDao;

import i0.d.b.j.h;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Starting from the given message, finds the message with the highest message type among all
 * messages linked to the same task.
 */
public final class LatestTaskMessageQuery implements Callable {
    public final ChatMessageRepository database;
    public final ChatMessage message;

    @Override
    public final Object call() {
        ChatMessageRepository database = this.database;
        ChatMessage message = this.message;
        Objects.requireNonNull(database);
        // The message must carry a to-do, or this call throws.
        String toDoId = message.getMessageToDo().getTaskId();
        h<MessageToDo> queryBuilder = database.toDoDao.queryBuilder();
        queryBuilder.k(MessageToDoDao.Properties.TaskId.a(toDoId));
        List<MessageToDo> list = queryBuilder.h();
        for (MessageToDo messageToDo : list) {
            h<ChatMessage> queryBuilder2 = database.chatMessageDao.queryBuilder();
            queryBuilder2.k(ChatMessageDao.Properties.ToDoTaskId.a(messageToDo.getToDoTaskId()));
            List<ChatMessage> messages = queryBuilder2.h();
            if (messages.size() > 0) {
                for (ChatMessage chatMessage : messages) {
                    // Because the comparison is <=, equal types are replaced by the later one: for
                    // types 3, 5, 5, the last message with type 5 wins. With no linked messages,
                    // the original message is returned.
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
