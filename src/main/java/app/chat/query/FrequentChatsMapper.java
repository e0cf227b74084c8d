package app.chat.query;

import android.text.TextUtils;

import app.chat.history.ChatHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Keeps the chat histories whose name or jid contains the searched text (ignoring case); an empty
 * text keeps every history. For a forward, blocked chats and chats that cannot be replied to are
 * dropped. Input order is kept, and the input must be an ArrayList.
 */
public final class FrequentChatsMapper implements io.reactivex.functions.Function {
    public final String destinationJid;
    public final boolean forward;

    public FrequentChatsMapper(String destinationJid, boolean forward) {
        this.destinationJid = destinationJid;
        this.forward = forward;
    }

    @Override
    public final Object apply(Object obj) {
        ArrayList histories = (ArrayList) obj;
        String text = TextUtils.isEmpty(destinationJid) ? "" : destinationJid.toLowerCase(Locale.getDefault());
        ArrayList<ChatHistory> filtered = new ArrayList<>();
        Iterator it = histories.iterator();
        while (it.hasNext()) {
            ChatHistory chatHistory = (ChatHistory) it.next();
            if (forward && (chatHistory.blocked || !chatHistory.canReply)) {
                continue;
            }
            boolean nameMatches = chatHistory.name != null && chatHistory.name.toLowerCase(Locale.getDefault()).contains(text);
            boolean jidMatches = chatHistory.jid != null && chatHistory.jid.toLowerCase(Locale.getDefault()).contains(text);
            if (nameMatches || jidMatches) {
                filtered.add(chatHistory);
            }
        }
        return filtered;
    }
}
