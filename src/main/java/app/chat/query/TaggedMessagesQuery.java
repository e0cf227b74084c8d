/*
 * Callable that pages backwards through the tagged messages of one conversation. It returns up to
 * 30 uncleared, undeleted, not-abuse-marked rows older than beforeTimestamp, highest message id
 * first. It then flags each message whose type maps to NOT_SUPPORTED but whose raw type number is
 * at most repository.supportedTypeLimit as having an update available.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.MessageType;

import app.util2.TextHelpers;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class TaggedMessagesQuery implements Callable {
    public final ChatMessageRepository repository;
    public final String conversationId;
    public final long beforeTimestamp;

    @Override
    public final Object call() {
        Objects.requireNonNull(repository);
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE T.");
        sb.append(ChatMessageDao.Properties.ConversationId.columnName);
        sb.append("=?  AND T.");
        sb.append(ChatMessageDao.Properties.ClearChat.columnName);
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.Tagged.columnName);
        sb.append("= 1  AND T.");
        sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
        sb.append("=0  AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append("=0  AND T.");
        sb.append(ChatMessageDao.Properties.TimeStamp.columnName);
        // The bound is exclusive, so a row stamped exactly at beforeTimestamp is not returned.
        sb.append(" < ?  ORDER BY T.");
        String query = TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.MessageId.columnName, " DESC  LIMIT 30");
        // The two placeholders take the conversation id and the timestamp, in that order.
        List<ChatMessage> list = repository.chatMessageDao.queryDeep(query, conversationId, String.valueOf(beforeTimestamp));
        for (ChatMessage chatMessage : list) {
            // The flag is set on the loaded entities only; nothing is written back to the
            // database.
            chatMessage.setUpdateAvailable(chatMessage.getMessageTypeEnum() == MessageType.NOT_SUPPORTED && chatMessage.getMessageTypeInt() <= repository.supportedTypeLimit);
        }
        return list;
    }

    public TaggedMessagesQuery(ChatMessageRepository chatMessageRepository, String conversationId, long beforeTimestamp) {
        this.repository = chatMessageRepository;
        this.conversationId = conversationId;
        this.beforeTimestamp = beforeTimestamp;
    }
}
