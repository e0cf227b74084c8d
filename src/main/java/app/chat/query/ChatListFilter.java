/*
 * Filters a list of chat summaries for display and returns a new list. It keeps one-to-one chats
 * that are active, and group chats that are pinned and not blocked. Input order is kept and the
 * input list is not changed.
 */
package app.chat.query;

import com.norsalor.altmessenger.enums.ChatType;

import app.chat.history.ChatHistory;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class ChatListFilter implements Function<ArrayList<ChatHistory>, List<? extends ChatHistory>> {
    public static final ChatListFilter INSTANCE = new ChatListFilter();

    @Override
    public final List<? extends ChatHistory> apply(ArrayList<ChatHistory> summaries) {
        ArrayList<ChatHistory> result = new ArrayList<ChatHistory>();

        for (ChatHistory chatHistory : summaries) {
            // Any other chat type, or a chat that fails its flags, is dropped, so an empty input
            // gives an empty list.
            if (chatHistory.chatType == ChatType.ONE_TO_ONE && chatHistory.active) {
                result.add(chatHistory);
            } else if (chatHistory.chatType == ChatType.GROUP && !chatHistory.blocked && chatHistory.pinned) {
                result.add(chatHistory);
            }
        }

        return result;
    }
}
