/*
 * Rx predicate that passes a list of chat messages only when every message carries a poll; the
 * first message without one ends the scan with false, and an empty list passes.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.List;

public final class AllHavePollCheck implements io.reactivex.functions.Predicate {
    public static final AllHavePollCheck INSTANCE = new AllHavePollCheck();

    @Override
    public final boolean test(Object obj) {
        List<ChatMessage> list = (List) obj;
        for (ChatMessage chatMessage : list) {
            if (chatMessage.getMessagePoll() == null) {
                return false;
            }
        }
        return true;
    }
}
