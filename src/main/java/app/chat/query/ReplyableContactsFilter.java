/*
 * Rx function that picks at most maxCount chat histories whose contact can be replied to. Each
 * history first passes a chat-type check set by the two flags, then a ContactDetail lookup by jid.
 * The scan stops as soon as the cap is reached, and the result keeps input order.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.ContactDetailDao;
import com.norsalor.altmessenger.enums.ChatType;

import app.chat.history.ChatHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ReplyableContactsFilter implements io.reactivex.functions.Function {
    public final ChatMessageRepository repository;
    public final int maxCount;
    /**
     * Takes priority over groupsOnly when both flags are set.
     */
    public final boolean oneToOneOnly;
    public final boolean groupsOnly;

    @Override
    public final Object apply(Object obj) {
        int maxCount = this.maxCount;
        ArrayList histories = (ArrayList) obj;
        Objects.requireNonNull(repository);
        // a missing count falls back to three results
        if (maxCount <= 0) {
            maxCount = 3;
        }
        // An empty list is returned as it is; every other list goes through the type and
        // contact checks below.
        if (histories.isEmpty()) {
            return histories;
        }
        ArrayList filtered = new ArrayList(maxCount);
        Iterator it = histories.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ChatHistory chatHistory = (ChatHistory) it.next();
            // With oneToOneOnly, only ONE_TO_ONE chats pass; otherwise, with groupsOnly, only
            // GROUP chats pass; with neither flag every chat type passes.
            if (!(oneToOneOnly ? chatHistory.chatType != ChatType.ONE_TO_ONE : groupsOnly && chatHistory.chatType != ChatType.GROUP)) {
                org.greenrobot.greendao.query.QueryBuilder<ContactDetail> queryBuilder = repository.contactDetailDao.queryBuilder();
                queryBuilder.where(ContactDetailDao.Properties.Jid.eq(chatHistory.jid));
                List<ContactDetail> contacts = queryBuilder.list();
                // Exactly one contact row must exist for the jid; no row or duplicate rows drop
                // the history, as does a blocked contact or one that cannot reply.
                if (contacts.size() == 1 && !contacts.get(0).isBlocked() && contacts.get(0).getCanReply()) {
                    filtered.add(chatHistory);
                }
            }
            // For example, maxCount 0 becomes 3, so with five passing histories only the first
            // three are returned and no further lookups run.
            if (filtered.size() == maxCount) {
                break;
            }
        }
        return filtered;
    }

    public ReplyableContactsFilter(ChatMessageRepository chatMessageRepository, int maxCount, boolean oneToOneOnly, boolean groupsOnly) {
        this.repository = chatMessageRepository;
        this.maxCount = maxCount;
        this.oneToOneOnly = oneToOneOnly;
        this.groupsOnly = groupsOnly;
    }
}
