/*
 * Rx function that narrows a list of chat histories to active one-to-one chats and to pinned
 * groups that are not blocked; system groups must also allow replies. It builds a new list in
 * input order and leaves the input list as it is.
 */
package app.chat.query;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;

import app.chat.history.ChatHistory;

import java.util.ArrayList;
import java.util.Iterator;

public final class OneToOneOrGroupFilter implements io.reactivex.functions.Function {
    public static final OneToOneOrGroupFilter INSTANCE = new OneToOneOrGroupFilter();

    @Override
    public final Object apply(Object obj) {
        ArrayList histories = (ArrayList) obj;
        ArrayList filtered = new ArrayList();
        Iterator it = histories.iterator();
        while (it.hasNext()) {
            ChatHistory chatHistory = (ChatHistory) it.next();
            // Histories of any other chat type, or ones failing these checks, are dropped.
            if (chatHistory.chatType == ChatType.ONE_TO_ONE && chatHistory.active) {
                filtered.add(chatHistory);
            } else if (chatHistory.chatType == ChatType.GROUP && !chatHistory.blocked && chatHistory.pinned) {
                // A system group is kept only when canReply is set.
                if (chatHistory.groupType != GroupType.SYSTEM) {
                    filtered.add(chatHistory);
                } else if (chatHistory.canReply) {
                    filtered.add(chatHistory);
                }
            }
        }
        return filtered;
    }
}
