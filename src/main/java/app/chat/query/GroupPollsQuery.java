/*
 * Callable that loads group-chat poll messages sent by one user jid, oldest first. It uses a raw
 * WHERE clause over alias T, run through queryDeep with the jid as the only bound argument.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.MessageType;

import app.util2.TextHelpers;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class GroupPollsQuery implements Callable {
    public final ChatMessageRepository repository;
    public final String senderJid;

    @Override
    public final Object call() {
        Objects.requireNonNull(repository);
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE T.");
        sb.append(ChatMessageDao.Properties.ChatType.columnName);
        sb.append(" = ");
        sb.append(ChatType.GROUP.getVal());
        sb.append(" AND T.");
        org.greenrobot.greendao.Property property = ChatMessageDao.Properties.MessageType;
        sb.append(property.columnName);
        // Together with the upper bound further down, this keeps types from POLL_SUBMIT inclusive
        // to POLL_FINISHED exclusive, relying on the numeric order of the type values.
        sb.append(" >= ");
        TextHelpers.appendMessageType(MessageType.POLL_SUBMIT, sb, " AND T.");
        sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
        sb.append("=0 AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append("=0  AND T.");
        sb.append(property.columnName);
        sb.append(" < ");
        TextHelpers.appendMessageType(MessageType.POLL_FINISHED, sb, " AND T.");
        // A poll id above 0 is required, so rows without a poll are skipped.
        sb.append(ChatMessageDao.Properties.PollId.columnName);
        sb.append(" > 0  AND T.");
        // Rows are filtered by who sent them, unlike GroupPollsByJidQuery, which filters by the
        // conversation partner.
        sb.append(ChatMessageDao.Properties.MsgSentByUserJid.columnName);
        sb.append(" =?  ORDER BY T.");
        // No direction is given, so the rows come back in ascending timestamp order.
        sb.append(ChatMessageDao.Properties.TimeStamp.columnName);
        return repository.chatMessageDao.queryDeep(sb.toString(), senderJid);
    }

    public GroupPollsQuery(ChatMessageRepository chatMessageRepository, String senderJid) {
        this.repository = chatMessageRepository;
        this.senderJid = senderJid;
    }
}
