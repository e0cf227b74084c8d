/*
 * Loads the recent chat list from a raw SQL summary query and converts the cursor into ChatHistory
 * entries for the current user. It then sets pinned on each group entry. Here pinned means the
 * current user has a row in the group's member table, which is the flag ChatListFilter checks for
 * groups.
 */
package app.chat.query;

import android.database.Cursor;

import com.norsalor.altmessenger.data.entity.GroupMember;
import com.norsalor.altmessenger.data.entity.GroupMemberDao;
import com.norsalor.altmessenger.enums.ChatHistoryType;
import com.norsalor.altmessenger.enums.ChatType;

import app.chat.history.ChatHistory;
import app.config.UserConfigManager;
import app.connection.MessageUtilsKt;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentChatsLoadTask implements Callable<List<? extends ChatHistory>> {
    public final ChatMessageRepository repository;

    @Override
    public final List<? extends ChatHistory> call() {
        // Cached ChatMessage entities are detached first so that later DAO loads read fresh rows.
        repository.chatMessageDao.detachAll();

        Cursor cursor = repository.chatMessageDao.getDatabase().rawQuery(SqlQueries.chatSummaries, null);

        ArrayList<ChatHistory> list = MessageUtilsKt.prepareChatHistory(cursor, repository.getUserName(), ChatHistoryType.LAST_MESSAGE);

        for (ChatHistory chatHistory : list) {
            if (chatHistory.chatType == ChatType.GROUP) {
                String jid = chatHistory.jid;

                QueryBuilder<GroupMember> queryBuilder = repository.daoSession.getGroupMemberDao().queryBuilder();

                queryBuilder.where(GroupMemberDao.Properties.GroupJid.eq(jid), GroupMemberDao.Properties.MemJid.eq(UserConfigManager.jid));

                // One member query runs per group entry; a group with no row for
                // UserConfigManager.jid gets pinned set to false.
                chatHistory.pinned = !queryBuilder.build().list().isEmpty();
            }
        }
        return list;
    }

    public RecentChatsLoadTask(ChatMessageRepository repository) {
        this.repository = repository;
    }
}
