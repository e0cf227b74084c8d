/*
 * Maps MessageTask objects to rows of the MESSAGE_TASK SQLite table for greenDAO. Properties gives
 * each field an ordinal. That ordinal is also the field's column position in createTable and its
 * cursor offset in both readEntity methods, and ordinal plus one is its binding index in both
 * bindValues methods, so all of these must stay in the same order. Writes clear the statement and
 * then bind each non-null field, and reads turn NULL columns into null fields. After an insert,
 * the new row ID is written back into the entity as its key.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norsalor.altmessenger.enums.Task2Status;

import app.chat.convert.TaskStatusConverter;

import app.util2.TextHelpers;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MESSAGE_TASK".
*/
public class MessageTaskDao extends AbstractDao<MessageTask, Long> {
    public static final String TABLENAME = "MESSAGE_TASK";

    /**
     * Properties of entity MessageTask.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag and stored in the _id column.
         */
        public final static Property MessageTaskId = new Property(0, Long.class, "messageTaskId", true, "_id");
        public final static Property TaskUIID = new Property(1, String.class, "taskUIID", false, "TASK_UIID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property AssigneeName = new Property(4, String.class, "assigneeName", false, "ASSIGNEE_NAME");
        public final static Property AssigneeJid = new Property(5, String.class, "assigneeJid", false, "ASSIGNEE_JID");
        public final static Property CreatorName = new Property(6, String.class, "creatorName", false, "CREATOR_NAME");
        public final static Property CreatorJid = new Property(7, String.class, "creatorJid", false, "CREATOR_JID");
        public final static Property StartTs = new Property(8, long.class, "startTs", false, "START_TS");
        public final static Property EndTs = new Property(9, long.class, "endTs", false, "END_TS");
        /**
         * Status is typed Integer because the column holds the enum's numeric code from getValue,
         * which fromValue turns back into a constant when the row is read.
         */
        public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
        public final static Property ChatMessageTimestamp = new Property(11, long.class, "chatMessageTimestamp", false, "CHAT_MESSAGE_TIMESTAMP");
        public final static Property Hash = new Property(12, long.class, "hash", false, "HASH");
    }

    private final TaskStatusConverter statusConverter = new TaskStatusConverter();


    public MessageTaskDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MessageTaskDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns the statement into a no-op when the table is already present, so it
        // can be run again without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_UIID is UNIQUE, so inserting a second row with the same taskUIID fails with a
        // constraint error, although SQLite lets several rows hold NULL there. Only the columns
        // backed by primitive longs are NOT NULL.
        TextHelpers.concatAndDispatch("CREATE TABLE ", constraint, "\"MESSAGE_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageTaskId
                "\"TASK_UIID\" TEXT UNIQUE ," + // 1: taskUIID
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"ASSIGNEE_NAME\" TEXT," + // 4: assigneeName
                "\"ASSIGNEE_JID\" TEXT," + // 5: assigneeJid
                "\"CREATOR_NAME\" TEXT," + // 6: creatorName
                "\"CREATOR_JID\" TEXT," + // 7: creatorJid
                "\"START_TS\" INTEGER NOT NULL ," + // 8: startTs
                "\"END_TS\" INTEGER NOT NULL ," + // 9: endTs
                "\"STATUS\" INTEGER," + // 10: status
                "\"CHAT_MESSAGE_TIMESTAMP\" INTEGER NOT NULL ," + // 11: chatMessageTimestamp
                "\"HASH\" INTEGER NOT NULL );", // 12: hash
                db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS lets the drop succeed when the table was never created.
        TextHelpers.appendAndDispatch(TextHelpers.newBuilderFromString("DROP TABLE "),
                ifExists ? "IF EXISTS " : "", "\"MESSAGE_TASK\"", db);
    }

    /**
     * Binds the entity to a statement whose placeholders follow the column order, at index ordinal
     * + 1 because SQLite parameter indexes start at 1.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MessageTask entity) {
        // Fields that are null are skipped rather than bound, so clearing first is what makes them
        // NULL. Without it, a reused statement would keep the previous entity's value in those
        // positions.
        stmt.clearBindings();
 
        Long messageTaskId = entity.getMessageTaskId();
        // A null key leaves parameter 1 as NULL, and SQLite then assigns a new row ID for the
        // INTEGER PRIMARY KEY column.
        if (messageTaskId != null) {
            stmt.bindLong(1, messageTaskId);
        }
 
        String taskUIID = entity.getTaskUIID();
        if (taskUIID != null) {
            stmt.bindString(2, taskUIID);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String assigneeName = entity.getAssigneeName();
        if (assigneeName != null) {
            stmt.bindString(5, assigneeName);
        }
 
        String assigneeJid = entity.getAssigneeJid();
        if (assigneeJid != null) {
            stmt.bindString(6, assigneeJid);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(7, creatorName);
        }
 
        String creatorJid = entity.getCreatorJid();
        if (creatorJid != null) {
            stmt.bindString(8, creatorJid);
        }
        // Primitive longs cannot be null, so they are bound every time, matching the NOT NULL
        // columns.
        stmt.bindLong(9, entity.getStartTs());
        stmt.bindLong(10, entity.getEndTs());
 
        Task2Status status = entity.getStatus();
        if (status != null) {
            // Stores the status's numeric code; a null status leaves the column NULL.
            stmt.bindLong(11, status.getValue());
        }
        stmt.bindLong(12, entity.getChatMessageTimestamp());
        stmt.bindLong(13, entity.getHash());
    }

    /**
     * Does the same binding as the DatabaseStatement version, but for Android's SQLiteStatement;
     * the two methods must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageTask entity) {
        stmt.clearBindings();
 
        Long messageTaskId = entity.getMessageTaskId();
        if (messageTaskId != null) {
            stmt.bindLong(1, messageTaskId);
        }
 
        String taskUIID = entity.getTaskUIID();
        if (taskUIID != null) {
            stmt.bindString(2, taskUIID);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String assigneeName = entity.getAssigneeName();
        if (assigneeName != null) {
            stmt.bindString(5, assigneeName);
        }
 
        String assigneeJid = entity.getAssigneeJid();
        if (assigneeJid != null) {
            stmt.bindString(6, assigneeJid);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(7, creatorName);
        }
 
        String creatorJid = entity.getCreatorJid();
        if (creatorJid != null) {
            stmt.bindString(8, creatorJid);
        }
        stmt.bindLong(9, entity.getStartTs());
        stmt.bindLong(10, entity.getEndTs());
 
        Task2Status status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(11, status.getValue());
        }
        stmt.bindLong(12, entity.getChatMessageTimestamp());
        stmt.bindLong(13, entity.getHash());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; offset is the cursor position of this table's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(MessageTask entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageTask entity) {
        // Returns true once any key is set, including 0 or a negative value, which isExistInDB
        // still treats as unsaved.
        return entity.getMessageTaskId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that rows of this table may be updated after they are inserted.
        return true;
    }
    
    @Override
    public MessageTask readEntity(Cursor cursor, int offset) {
        // Builds a new task from one row, passing arguments in column order, with each name before
        // its JID. NOT NULL columns are read without a NULL check, and a NULL STATUS gives a null
        // status, not Open.
        MessageTask entity = new MessageTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageTaskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskUIID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // assigneeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // assigneeJid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // creatorName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creatorJid
            cursor.getLong(offset + 8), // startTs
            cursor.getLong(offset + 9), // endTs
            cursor.isNull(offset + 10) ? null : Task2Status.Companion.fromValue(cursor.getInt(offset + 10)), // status
            cursor.getLong(offset + 11), // chatMessageTimestamp
            cursor.getLong(offset + 12) // hash
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageTask entity, int offset) {
        // Overwrites every field of an existing object from the row, using the same offsets as the
        // constructor-based reader, including the key.
        entity.setMessageTaskId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskUIID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAssigneeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAssigneeJid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatorName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatorJid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartTs(cursor.getLong(offset + 8));
        entity.setEndTs(cursor.getLong(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : Task2Status.Companion.fromValue(cursor.getInt(offset + 10)));
        entity.setChatMessageTimestamp(cursor.getLong(offset + 11));
        entity.setHash(cursor.getLong(offset + 12));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageTask entity, long rowId) {
        // Writes the SQLite row ID back as the key, so later updates find the row and isExistInDB
        // returns true. Example: an insert that gets row 42 leaves messageTaskId at 42 and returns
        // 42.
        entity.setMessageTaskId(rowId);
        return rowId;
    }
    
}
