/*
 * Callable that fetches one chat message by its message id through queryDeep, so the to-one
 * relations are loaded in the same query.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;

import app.util2.TextHelpers;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class MessageByIdQuery implements Callable {
    public final ChatMessageRepository repository;
    public final long messageId;

    @Override
    public final Object call() {
        Objects.requireNonNull(repository);
        String query = TextHelpers.appendTwoStrings(new StringBuilder().append("WHERE T."), ChatMessageDao.Properties.MessageId.columnName, "=? ");
        // The long id is bound as a string to the single placeholder.
        List<ChatMessage> list = repository.chatMessageDao.queryDeep(query, String.valueOf(messageId));
        // The result is never null. With no match it returns a new, empty ChatMessage, so callers
        // must tell that placeholder apart from a real row; with several matches the first is
        // used.
        return (list == null || list.size() <= 0) ? new ChatMessage() : list.get(0);
    }

    public MessageByIdQuery(ChatMessageRepository chatMessageRepository, long messageId) {
        this.repository = chatMessageRepository;
        this.messageId = messageId;
    }
}
