/*
 * Searches downloaded file and voice messages across all conversations for a piece of text. The
 * SQL keeps FILE and VOICE_RECORDING messages that are not cleared, deleted for everyone or marked
 * as abuse. Each kept message must have text, a file name or an original file name containing the
 * search text, a downloaded file, and a file type in the given list. Results come newest first,
 * with optional paging.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageFileDao;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageType;

import app.util2.TextHelpers;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FileSearchQuery implements Callable {
    public final ChatMessageRepository database;
    public final String text;
    /**
     * Holds FileType values; each one becomes a bound argument of the IN list.
     */
    public final ArrayList fileTypes;
    public final boolean hasLimit;
    public final int limit;
    public final boolean hasOffset;
    /**
     * This is a page index, not a row count: the SQL offset is the limit times this value.
     */
    public final int offset;

    @Override
    public final Object call() {
        Objects.requireNonNull(database);
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE  T.");
        sb.append(ChatMessageDao.Properties.ClearChat.columnName);
        sb.append(" = 0  AND T.");
        sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
        sb.append(" = 0  AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append(" = 0  AND (T.");
        sb.append(ChatMessageDao.Properties.MessageType.columnName);
        sb.append(" == ");
        TextHelpers.appendMessageType(MessageType.FILE, sb, " OR T.");
        sb.append(ChatMessageDao.Properties.MessageType.columnName);
        sb.append(" == ");
        TextHelpers.appendMessageType(MessageType.VOICE_RECORDING, sb, ") AND ( T.");
        // The search text is bound as a query argument, not written into the SQL.
        sb.append(ChatMessageDao.Properties.Text.columnName);
        sb.append(" LIKE ?  OR ");
        sb.append(MessageFileDao.Properties.FileName.columnName);
        sb.append(" LIKE ?  OR ");
        sb.append(MessageFileDao.Properties.OriginalFileName.columnName);
        sb.append(" LIKE ?  ) AND ");
        sb.append(MessageFileDao.Properties.FileDownloaded.columnName);
        sb.append(" = 1  AND ");
        sb.append(MessageFileDao.Properties.FileType.columnName);
        sb.append(" IN (");
        // One placeholder per file type, matching the arguments filled in below.
        sb.append(database.buildPlaceholders(fileTypes.size()));
        sb.append(" )  ORDER BY T.");
        String sQL = TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.TimeStamp.columnName, " DESC");
        if (hasLimit) {
            sQL = sQL + " LIMIT " + limit;
        }
        // Example: a limit of 20 and an offset of 3 give LIMIT 20 OFFSET 60, which is the fourth
        // page.
        if (hasOffset) {
            sQL = TextHelpers.concatToBuilder(sQL, " OFFSET ").append(limit * offset).toString();
        }
        int size = fileTypes.size();
        // The same contains-pattern fills all three LIKE slots; a % or _ inside the text is not
        // escaped and acts as a wildcard, and SQLite LIKE ignores ASCII case.
        String likePattern = "%" + text + "%";
        // Arguments follow placeholder order: first the three patterns, then each file type's
        // integer value as a string.
        String[] strArr = new String[3 + size];
        strArr[0] = likePattern;
        strArr[1] = likePattern;
        strArr[2] = likePattern;
        for (int i = 0; i < fileTypes.size(); i++) {
            strArr[3 + i] = ((FileType) fileTypes.get(i)).getVal() + "";
        }
        // Runs as a deep query, so each message comes back with its related entities loaded.
        return database.chatMessageDao.queryDeep(sQL, strArr);
    }

    public FileSearchQuery(ChatMessageRepository database, String text, ArrayList fileTypes, boolean hasLimit, int limit, boolean hasOffset, int offset) {
        this.database = database;
        this.text = text;
        this.fileTypes = fileTypes;
        this.hasLimit = hasLimit;
        this.limit = limit;
        this.hasOffset = hasOffset;
        this.offset = offset;
    }
}
