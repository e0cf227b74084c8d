/*
 * Callable that searches chat messages for one search filter and returns a list of matches. The
 * ordinal of filterBy picks the query. Poll and to-do filters go through the repository's type
 * helper. Task and link-preview filters run raw SQL through queryDeep, with the search text bound
 * to each placeholder. The fame filter uses a greenDAO QueryBuilder, and any other ordinal yields
 * an empty list. useLimit and useOffset switch paging by pageSize and page on or off for every
 * branch.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageLinkPreviewDao;
import com.norsalor.altmessenger.data.entity.MessageTaskDao;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.search.FilterBy;

import app.util2.TextHelpers;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FilteredMessagesQuery implements Callable {
    public final ChatMessageRepository repository;
    /**
     * When true, the results skip page * pageSize rows.
     */
    public final Boolean useOffset;
    /**
     * Zero-based page index: page 0 gives an offset of 0.
     */
    public final int page;
    public final int pageSize;
    public final FilterBy filterBy;
    public final String searchText;
    /**
     * When true, the results are capped at pageSize rows.
     */
    public final Boolean useLimit;

    @Override
    public final Object call() {
        Objects.requireNonNull(repository);
        // Returned as it is for any filter ordinal that has no query of its own.
        ArrayList emptyResult = new ArrayList();
        // Unboxing here means a null useOffset throws before any query runs.
        useOffset.booleanValue();
        int ordinal = filterBy.ordinal();
        Object result;
        // Ordinals 5 and 6 are handled by the outer else branches at the bottom; 7, 8 and 11 each
        // build their own query below.
        if (ordinal != 5) {
            if (ordinal != 6) {
                if (ordinal == 7) {
                    // Task search builds a raw WHERE clause over alias T, the message table in
                    // queryDeep. It drops cleared, deleted-for-everyone and abuse-marked rows and
                    // keeps only the TASK2 type.
                    StringBuilder sb = TextHelpers.newBuilderFromString("WHERE  T.");
                    sb.append(ChatMessageDao.Properties.ClearChat.columnName);
                    sb.append(" = 0  AND T.");
                    sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
                    sb.append(" = 0  AND T.");
                    sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
                    sb.append(" = 0  AND T.");
                    sb.append(ChatMessageDao.Properties.MessageType.columnName);
                    sb.append("==");
                    TextHelpers.appendMessageType(MessageType.TASK2, sb, " AND (");
                    // Title and Description carry no T. prefix, so they resolve against the task
                    // table that queryDeep joins in; the two LIKE placeholders match the two
                    // arguments passed below.
                    sb.append(MessageTaskDao.Properties.Title.columnName);
                    sb.append(" LIKE ? OR ");
                    sb.append(MessageTaskDao.Properties.Description.columnName);
                    sb.append(" LIKE ? ) ORDER BY T.");
                    String taskQuery = TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.TimeStamp.columnName, " DESC");
                    // LIMIT and OFFSET are appended after ORDER BY, where SQL expects them.
                    if (useLimit.booleanValue()) {
                        taskQuery = taskQuery + " LIMIT " + pageSize;
                    }
                    if (useOffset.booleanValue()) {
                        // The offset counts whole pages: page 2 with pageSize 20 skips 40 rows.
                        taskQuery = TextHelpers.concatToBuilder(taskQuery, " OFFSET ").append(page * pageSize).toString();
                    }
                    // The search text is wrapped as %text% so it matches anywhere in the column;
                    // one copy is passed per placeholder, two here.
                    result = repository.chatMessageDao.queryDeep(taskQuery, TextHelpers.concatThree("%", searchText, "%"), TextHelpers.concatThree("%", searchText, "%"));
                } else if (ordinal == 8) {
                    MessageType messageType = MessageType.FAME_CREATED;
                    // Fame search uses the QueryBuilder instead of raw SQL; each where() call adds
                    // another AND condition.
                    org.greenrobot.greendao.query.QueryBuilder queryBuilder = repository.chatMessageDao.queryBuilder();
                    // The flag columns are compared with the integer 0, as in the raw SQL
                    // branches.
                    Integer zero = 0;
                    queryBuilder.where(ChatMessageDao.Properties.ClearChat.eq(zero));
                    queryBuilder.where(ChatMessageDao.Properties.DeletedForEveryOne.eq(zero));
                    queryBuilder.where(ChatMessageDao.Properties.MarkedAsAbuse.eq(zero));
                    queryBuilder.where(ChatMessageDao.Properties.MessageType.eq(messageType.getVal()));
                    // Here the pattern is built by plain concatenation and matched only against
                    // the message text.
                    queryBuilder.where(ChatMessageDao.Properties.Text.like("%" + searchText + "%"));
                    queryBuilder.orderDesc(ChatMessageDao.Properties.TimeStamp);
                    if (useLimit.booleanValue()) {
                        queryBuilder.limit(pageSize);
                    }
                    if (useOffset.booleanValue()) {
                        queryBuilder.offset(page * pageSize);
                    }
                    result = queryBuilder.list();
                } else if (ordinal != 11) {
                    result = emptyResult;
                } else {
                    StringBuilder sb2 = TextHelpers.newBuilderFromString("WHERE  T.");
                    sb2.append(ChatMessageDao.Properties.ClearChat.columnName);
                    sb2.append(" = 0  AND T.");
                    sb2.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
                    sb2.append(" = 0  AND T.");
                    sb2.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
                    sb2.append(" = 0  AND T.");
                    sb2.append(ChatMessageDao.Properties.MessageType.columnName);
                    sb2.append(" == ");
                    // Link-preview search matches the message text or the preview's title,
                    // description or host name.
                    TextHelpers.appendMessageType(MessageType.LINK_PREVIEW, sb2, " AND ( T.");
                    sb2.append(ChatMessageDao.Properties.Text.columnName);
                    sb2.append(" LIKE ? OR ");
                    // These preview columns are unprefixed, like the task columns above, and
                    // resolve against the table queryDeep joins in.
                    sb2.append(MessageLinkPreviewDao.Properties.LinkTitle.columnName);
                    sb2.append(" LIKE ? OR ");
                    sb2.append(MessageLinkPreviewDao.Properties.LinkDesc.columnName);
                    sb2.append(" LIKE ? OR ");
                    sb2.append(MessageLinkPreviewDao.Properties.LinkHostName.columnName);
                    sb2.append(" LIKE ? ) ORDER BY T.");
                    String linkQuery = TextHelpers.appendTwoStrings(sb2, ChatMessageDao.Properties.TimeStamp.columnName, " DESC");
                    if (useLimit.booleanValue()) {
                        linkQuery = linkQuery + " LIMIT " + pageSize;
                    }
                    if (useOffset.booleanValue()) {
                        linkQuery = TextHelpers.concatToBuilder(linkQuery, " OFFSET ").append(page * pageSize).toString();
                    }
                    // There are four placeholders, so the same %text% pattern is passed four times
                    // in clause order.
                    result = repository.chatMessageDao.queryDeep(linkQuery, TextHelpers.concatThree("%", searchText, "%"), TextHelpers.concatThree("%", searchText, "%"), TextHelpers.concatThree("%", searchText, "%"), TextHelpers.concatThree("%", searchText, "%"));
                }
            } else {
                result = repository.queryMessagesByType(searchText, MessageType.TODO_CREATE, MessageType.TODO_DELETE, useLimit, useOffset, page, pageSize);
            }
        } else {
            // Ordinal 5 finds poll messages the same way, using POLL_SUBMIT and POLL_FINISHED.
            result = repository.queryMessagesByType(searchText, MessageType.POLL_SUBMIT, MessageType.POLL_FINISHED, useLimit, useOffset, page, pageSize);
        }
        return result;
    }

    public FilteredMessagesQuery(ChatMessageRepository chatMessageRepository, Boolean useOffset, int page, int pageSize, FilterBy filterBy, String searchText, Boolean useLimit) {
        this.repository = chatMessageRepository;
        this.useOffset = useOffset;
        this.page = page;
        this.pageSize = pageSize;
        this.filterBy = filterBy;
        this.searchText = searchText;
        this.useLimit = useLimit;
    }
}
