/*
 * Lists the link preview messages of one conversation, newest first. A deep query selects
 * LINK_PREVIEW messages that are not cleared, deleted for everyone or marked as abuse. Received
 * messages are all kept, while any other message needs a status above 1.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;

import app.util2.TextHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class LinkPreviewMessagesQuery implements Callable {
    public final ChatMessageRepository database;
    public final String conversationId;

    @Override
    public final Object call() {
        Objects.requireNonNull(database);
        // The conversation id is the only bound argument; every other value is written into the
        // SQL text.
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE T.");
        sb.append(ChatMessageDao.Properties.ConversationId.columnName);
        sb.append("=?  AND T.");
        sb.append(ChatMessageDao.Properties.ClearChat.columnName);
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.MessageType.columnName);
        sb.append("=");
        TextHelpers.appendMessageType(MessageType.LINK_PREVIEW, sb, " AND T.");
        sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append("= 0  ORDER BY T.");
        String queryString = TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.TimeStamp.columnName, " DESC ");
        List<ChatMessage> messages = database.chatMessageDao.queryDeep(queryString, conversationId);
        ArrayList arrayList = new ArrayList();
        for (ChatMessage chatMessage : messages) {
            // Received messages skip the status check entirely.
            if (chatMessage.getSentOrReceivedEnum() == SentOrReceived.RECEIVED) {
                arrayList.add(chatMessage);
            } else if (chatMessage.getMessageStatus() > 1) {
                arrayList.add(chatMessage);
            }
        }
        // The query order is kept, so the list stays newest first.
        return arrayList;
    }

    public LinkPreviewMessagesQuery(ChatMessageRepository database, String conversationId) {
        this.database = database;
        this.conversationId = conversationId;
    }
}
