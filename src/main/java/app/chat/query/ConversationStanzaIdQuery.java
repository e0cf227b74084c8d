/*
 * Looks up the newest message of one conversation by timestamp and returns its stanza id, or an
 * empty string when the conversation has no messages or that message has none.
 */
package app.chat.query;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public final class ConversationStanzaIdQuery implements Callable {
    public final ChatMessageRepository database;
    public final String conversationId;

    @Override
    public final Object call() {
        QueryBuilder<ChatMessage> queryBuilder = database.chatMessageDao.queryBuilder();
        queryBuilder.where(ChatMessageDao.Properties.ConversationId.eq(conversationId));
        queryBuilder.orderDesc(ChatMessageDao.Properties.TimeStamp);
        queryBuilder.limit(1);
        List<ChatMessage> messages = queryBuilder.list();
        // Only the newest message is checked: if its stanza id is null or empty the result is an
        // empty string, even when older messages have one.
        if (messages.size() > 0 && !TextUtils.isEmpty(messages.get(0).getStanzaId())) {
            return messages.get(0).getStanzaId();
        }
        return "";
    }

    public ConversationStanzaIdQuery(ChatMessageRepository database, String conversationId) {
        this.database = database;
        this.conversationId = conversationId;
    }
}
