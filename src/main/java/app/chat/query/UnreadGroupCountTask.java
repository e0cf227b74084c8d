/*
 * Counts group poll messages, either POLL_MESSAGE or POLL_SUBMIT, that the current user sent and
 * that are not deleted for everyone, not marked as abuse and not cleared.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.MessageType;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;
import java.util.concurrent.Callable;

public final class UnreadGroupCountTask implements Callable<Integer> {
    public final ChatMessageRepository repository;

    @Override
    public final Integer call() {
        QueryBuilder<ChatMessage> queryBuilder = repository.chatMessageDao.queryBuilder();

        // The sender must equal repository.getUserName(), so only messages sent by the current
        // user are counted.
        WhereCondition senderCondition = ChatMessageDao.Properties.MsgSentByUserJid.eq(repository.getUserName());

        WhereCondition[] conditions = {
                ChatMessageDao.Properties.DeletedForEveryOne.eq(Integer.valueOf(0)),
                ChatMessageDao.Properties.MarkedAsAbuse.eq(Integer.valueOf(0)),
                ChatMessageDao.Properties.ChatType.eq(ChatType.GROUP.getVal()),
                ChatMessageDao.Properties.ClearChat.eq(false),
                ChatMessageDao.Properties.MessageType.in(MessageType.POLL_MESSAGE.getVal(), MessageType.POLL_SUBMIT.getVal())
        };
        // where joins the sender condition and every entry of the array with AND, while the in
        // condition matches either poll type value.
        queryBuilder.where(senderCondition, conditions);

        // Every matching row is loaded and only the list size is returned; no matches give 0.
        List<ChatMessage> messages = queryBuilder.build().list();

        return messages.size();
    }

    public UnreadGroupCountTask(ChatMessageRepository repository) {
        this.repository = repository;
    }
}
