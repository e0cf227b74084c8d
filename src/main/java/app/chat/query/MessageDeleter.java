/*
 * Callable that deletes a batch of chat messages and returns the stanza ids it handled. For
 * delete-for-everyone it works message by message. It removes the local file of file-bearing types
 * and flags both the message and any parent-message row with the same stanza id as deleted for
 * everyone. Otherwise it hands the whole batch to the repository's deleteMessages along with the
 * local-delete option.
 */
package app.chat.query;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.data.entity.ParentMessageDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class MessageDeleter implements Callable {
    public final ChatMessageRepository repository;
    public final boolean forEveryone;
    public final ArrayList messages;
    /**
     * Passed only to deleteMessages; the for-everyone path ignores it.
     */
    public final boolean localDeleteOption;

    @Override
    public final Object call() {
        ArrayList<String> stanzaIds;
        Objects.requireNonNull(repository);
        if (forEveryone) {
            stanzaIds = new ArrayList<>();
            Iterator it = messages.iterator();
            while (it.hasNext()) {
                ChatMessage chatMessage = (ChatMessage) it.next();
                int ordinal = chatMessage.getMessageTypeEnum().ordinal();
                // message types with ordinals 5 and 28 have their local file removed
                if ((ordinal == 5 || ordinal == 28) && chatMessage.getMessageFile() != null) {
                    String fileLocalPath = chatMessage.getMessageFile().getFileLocalPath();
                    // An empty or null path skips the file removal, but the message is still
                    // flagged below.
                    if (!TextUtils.isEmpty(fileLocalPath)) {
                        repository.clearLocalFile(fileLocalPath);
                    }
                }
                // The row is updated, not deleted, so the message stays in the store marked as
                // removed.
                chatMessage.setDeletedForEveryOne(1);
                repository.chatMessageDao.update(chatMessage);
                org.greenrobot.greendao.query.QueryBuilder<ParentMessage> queryBuilder = repository.parentMessageDao.queryBuilder();
                // A ParentMessage with the same stanza id, if one exists, gets the same flag;
                // limit(1) means at most one such row is changed.
                queryBuilder.where(ParentMessageDao.Properties.StanzaId.eq(chatMessage.getStanzaId()));
                queryBuilder.limit(1);
                List<ParentMessage> parents = queryBuilder.build().list();
                if (parents.size() > 0) {
                    ParentMessage parentMessage = parents.get(0);
                    parentMessage.setDeletedForEveryOne(1);
                    repository.parentMessageDao.update(parentMessage);
                }
                // Ids are collected in input order, and an empty input list gives an empty result.
                stanzaIds.add(chatMessage.getStanzaId());
            }
        } else {
            stanzaIds = repository.deleteMessages(messages, localDeleteOption);
        }
        return stanzaIds;
    }

    public MessageDeleter(ChatMessageRepository chatMessageRepository, boolean forEveryone, ArrayList messages, boolean localDeleteOption) {
        this.repository = chatMessageRepository;
        this.forEveryone = forEveryone;
        this.messages = messages;
        this.localDeleteOption = localDeleteOption;
    }
}
