/*
 * Counts one conversation's messages that are tagged, not cleared, not deleted for everyone and
 * not marked as abuse. The count comes from a single count query and is returned as a Long.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.concurrent.Callable;

public final class ConversationCountTask implements Callable<Long> {
    public final ChatMessageRepository repository;

    public final String conversationId;

    @Override
    public final Long call() {
        QueryBuilder<ChatMessage> queryBuilder = repository.chatMessageDao.queryBuilder();

        // All five conditions are joined with AND; ClearChat = 0 excludes the marker row that
        // clearing a conversation leaves behind.
        queryBuilder.where(ChatMessageDao.Properties.ConversationId.eq(conversationId), ChatMessageDao.Properties.ClearChat.eq(0), ChatMessageDao.Properties.Tagged.eq(1), ChatMessageDao.Properties.DeletedForEveryOne.eq(0), ChatMessageDao.Properties.MarkedAsAbuse.eq(0));

        return Long.valueOf(queryBuilder.count());
    }

    public ConversationCountTask(ChatMessageRepository repository, String conversationId) {
        this.repository = repository;
        this.conversationId = conversationId;
    }
}
