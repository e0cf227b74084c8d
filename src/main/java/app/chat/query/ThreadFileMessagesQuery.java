/*
 * Callable that loads the FILE-type messages posted in one thread of a conversation, newest first.
 * The list is passed through the repository's filterExistingImages before it is returned.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.MessageType;

import app.util2.TextHelpers;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class ThreadFileMessagesQuery implements Callable {
    public final ChatMessageRepository repository;
    public final String conversationId;
    public final String parentStanzaId;

    @Override
    public final Object call() {
        Objects.requireNonNull(repository);
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE T.");
        sb.append(ChatMessageDao.Properties.ConversationId.columnName);
        sb.append("=?  AND T.");
        sb.append(ChatMessageDao.Properties.ClearChat.columnName);
        sb.append("= 0  AND T.");
        // Rows must belong to the given parent stanza id and be flagged as thread messages.
        sb.append(ChatMessageDao.Properties.ParentStanzaId.columnName);
        sb.append("=?  AND T.");
        sb.append(ChatMessageDao.Properties.Thread.columnName);
        sb.append("= 1  AND T.");
        sb.append(ChatMessageDao.Properties.MessageType.columnName);
        sb.append("=");
        TextHelpers.appendMessageType(MessageType.FILE, sb, " AND T.");
        // Rows deleted for everyone or marked as abuse are excluded.
        sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append("= 0  ORDER BY T.");
        // The placeholders are bound in clause order, conversation id first and then parent stanza
        // id.
        return repository.filterExistingImages(repository.chatMessageDao.queryDeep(TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.TimeStamp.columnName, " DESC"), conversationId, parentStanzaId));
    }

    public ThreadFileMessagesQuery(ChatMessageRepository chatMessageRepository, String conversationId, String parentStanzaId) {
        this.repository = chatMessageRepository;
        this.conversationId = conversationId;
        this.parentStanzaId = parentStanzaId;
    }
}
