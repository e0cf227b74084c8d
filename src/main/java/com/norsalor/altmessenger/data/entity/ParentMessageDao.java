/*
 * Maps ParentMessage objects to rows of the PARENT_MESSAGE SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, the two bindValues methods write an
 * entity's fields into a prepared statement by column position, and readEntity and readKey rebuild
 * entities from a cursor starting at a column offset. The deep methods build one SELECT that
 * left-joins the file, location, link-preview and task tables. loadCurrentDeep then reads the
 * parent columns first and each joined DAO's columns after them, so the SQL column order and the
 * offsets it advances must match. The DaoSession passed to the two-argument constructor supplies
 * those other DAOs and is attached to each loaded entity.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norsalor.altmessenger.enums.MessageType;

import app.chat.data.db.convert.MessageTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "PARENT_MESSAGE".
*/
public class ParentMessageDao extends AbstractDao<ParentMessage, Long> {
    /**
     * Set only by the two-argument constructor. The deep-loading methods and attachEntity call
     * into it, so they need a DAO built with a session.
     */
    private DaoSession daoSession;
    private final MessageTypeConverter messageTypeConverter = new MessageTypeConverter();
    /**
     * Cached SQL prefix for deep queries, built on the first getSelectDeep call and reused
     * afterwards.
     */
    private String selectDeep;

    public static final String TABLENAME = "PARENT_MESSAGE";

    /**
     * Properties of entity ParentMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column index that readEntity reads relative to its offset, and it is
         * one less than the 1-based bind index in bindValues. For example, Timestamp is ordinal 4,
         * is read from offset + 4 and is bound at index 5.
         */
        public final static Property ParentMessageId = new Property(0, Long.class, "parentMessageId", true, "_id");
        public final static Property StanzaId = new Property(1, String.class, "stanzaId", false, "STANZA_ID");
        public final static Property SenderName = new Property(2, String.class, "senderName", false, "SENDER_NAME");
        public final static Property SenderJid = new Property(3, String.class, "senderJid", false, "SENDER_JID");
        /**
         * Primitive-typed properties (timestamp, deletedForEveryOne, markAsAbuse) map to NOT NULL
         * columns, so they are bound and read without null checks.
         */
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
        public final static Property DeletedForEveryOne = new Property(6, int.class, "deletedForEveryOne", false, "DELETED_FOR_EVERY_ONE");
        /**
         * Stored as the integer from MessageType.getVal() and turned back into the enum with
         * MessageType.getEnum when read.
         */
        public final static Property MessageType = new Property(7, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property FileId = new Property(8, Long.class, "fileId", false, "FILE_ID");
        public final static Property LocationId = new Property(9, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property LinkPreviewId = new Property(10, Long.class, "linkPreviewId", false, "LINK_PREVIEW_ID");
        public final static Property MessageTaskId = new Property(11, Long.class, "messageTaskId", false, "MESSAGE_TASK_ID");
        public final static Property MarkAsAbuse = new Property(12, int.class, "markAsAbuse", false, "MARK_AS_ABUSE");
        public final static Property MarkedAsSpamByUserName = new Property(13, String.class, "markedAsSpamByUserName", false, "MARKED_AS_SPAM_BY_USER_NAME");
        public final static Property MarkedAsSpamByUserJid = new Property(14, String.class, "markedAsSpamByUserJid", false, "MARKED_AS_SPAM_BY_USER_JID");
    }


    public ParentMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ParentMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so
        // running it against an existing schema does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with the key left NULL lets
        // SQLite choose the row id, which updateKeyAfterInsert then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"PARENT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: parentMessageId
                "\"STANZA_ID\" TEXT," + // 1: stanzaId
                "\"SENDER_NAME\" TEXT," + // 2: senderName
                "\"SENDER_JID\" TEXT," + // 3: senderJid
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 4: timestamp
                "\"TEXT\" TEXT," + // 5: text
                "\"DELETED_FOR_EVERY_ONE\" INTEGER NOT NULL ," + // 6: deletedForEveryOne
                "\"MESSAGE_TYPE\" INTEGER," + // 7: messageType
                "\"FILE_ID\" INTEGER," + // 8: fileId
                "\"LOCATION_ID\" INTEGER," + // 9: locationId
                "\"LINK_PREVIEW_ID\" INTEGER," + // 10: linkPreviewId
                "\"MESSAGE_TASK_ID\" INTEGER," + // 11: messageTaskId
                "\"MARK_AS_ABUSE\" INTEGER NOT NULL ," + // 12: markAsAbuse
                "\"MARKED_AS_SPAM_BY_USER_NAME\" TEXT," + // 13: markedAsSpamByUserName
                "\"MARKED_AS_SPAM_BY_USER_JID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, "IF EXISTS" is added so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARENT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement databaseStatement, ParentMessage entity) {
        // Statements are reused across entities, so bindings are cleared first. Without this, a
        // null field would keep the previous entity's value instead of becoming NULL.
        databaseStatement.clearBindings();
 
        // A null key leaves parameter 1 unbound, which inserts NULL and lets SQLite assign the id.
        Long ParentMessageId = entity.getParentMessageId();
        if (ParentMessageId != null) {
            databaseStatement.bindLong(1, ParentMessageId);
        }
 
        String StanzaId = entity.getStanzaId();
        if (StanzaId != null) {
            databaseStatement.bindString(2, StanzaId);
        }
 
        String SenderName = entity.getSenderName();
        if (SenderName != null) {
            databaseStatement.bindString(3, SenderName);
        }
 
        String SenderJid = entity.getSenderJid();
        if (SenderJid != null) {
            databaseStatement.bindString(4, SenderJid);
        }
        // Primitive field, so it is always bound, even when zero.
        databaseStatement.bindLong(5, entity.getTimestamp());
 
        String Text = entity.getText();
        if (Text != null) {
            databaseStatement.bindString(6, Text);
        }
        databaseStatement.bindLong(7, entity.getDeletedForEveryOne());
 
        // The enum is written as its getVal() integer. A null type leaves the column NULL.
        MessageType MessageType = entity.getMessageType();
        if (MessageType != null) {
            databaseStatement.bindLong(8, MessageType.getVal());
        }
 
        Long FileId = entity.getFileId();
        if (FileId != null) {
            databaseStatement.bindLong(9, FileId);
        }
 
        Long LocationId = entity.getLocationId();
        if (LocationId != null) {
            databaseStatement.bindLong(10, LocationId);
        }
 
        Long LinkPreviewId = entity.getLinkPreviewId();
        if (LinkPreviewId != null) {
            databaseStatement.bindLong(11, LinkPreviewId);
        }
 
        Long MessageTaskId = entity.getMessageTaskId();
        if (MessageTaskId != null) {
            databaseStatement.bindLong(12, MessageTaskId);
        }
        // Primitive flag, always bound, like deletedForEveryOne at index 7.
        databaseStatement.bindLong(13, entity.getMarkAsAbuse());
 
        String MarkedAsSpamByUserName = entity.getMarkedAsSpamByUserName();
        if (MarkedAsSpamByUserName != null) {
            databaseStatement.bindString(14, MarkedAsSpamByUserName);
        }
 
        String MarkedAsSpamByUserJid = entity.getMarkedAsSpamByUserJid();
        if (MarkedAsSpamByUserJid != null) {
            databaseStatement.bindString(15, MarkedAsSpamByUserJid);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ParentMessage entity) {
        // Mirrors the DatabaseStatement variant index for index. Any column change must be made in
        // both methods, or the two paths would write different layouts.
        stmt.clearBindings();
 
        Long ParentMessageId = entity.getParentMessageId();
        if (ParentMessageId != null) {
            stmt.bindLong(1, ParentMessageId);
        }
 
        String StanzaId = entity.getStanzaId();
        if (StanzaId != null) {
            stmt.bindString(2, StanzaId);
        }
 
        String SenderName = entity.getSenderName();
        if (SenderName != null) {
            stmt.bindString(3, SenderName);
        }
 
        String SenderJid = entity.getSenderJid();
        if (SenderJid != null) {
            stmt.bindString(4, SenderJid);
        }
        stmt.bindLong(5, entity.getTimestamp());
 
        String Text = entity.getText();
        if (Text != null) {
            stmt.bindString(6, Text);
        }
        stmt.bindLong(7, entity.getDeletedForEveryOne());
 
        MessageType MessageType = entity.getMessageType();
        if (MessageType != null) {
            stmt.bindLong(8, MessageType.getVal());
        }
 
        Long FileId = entity.getFileId();
        if (FileId != null) {
            stmt.bindLong(9, FileId);
        }
 
        Long LocationId = entity.getLocationId();
        if (LocationId != null) {
            stmt.bindLong(10, LocationId);
        }
 
        Long LinkPreviewId = entity.getLinkPreviewId();
        if (LinkPreviewId != null) {
            stmt.bindLong(11, LinkPreviewId);
        }
 
        Long MessageTaskId = entity.getMessageTaskId();
        if (MessageTaskId != null) {
            stmt.bindLong(12, MessageTaskId);
        }
        stmt.bindLong(13, entity.getMarkAsAbuse());
 
        String MarkedAsSpamByUserName = entity.getMarkedAsSpamByUserName();
        if (MarkedAsSpamByUserName != null) {
            stmt.bindString(14, MarkedAsSpamByUserName);
        }
 
        String MarkedAsSpamByUserJid = entity.getMarkedAsSpamByUserJid();
        if (MarkedAsSpamByUserJid != null) {
            stmt.bindString(15, MarkedAsSpamByUserJid);
        }
    }

    @Override
    public final void attachEntity(ParentMessage entity) {
        // The superclass registers the entity, then the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override    
    public ParentMessage readEntity(Cursor cursor, int offset) {
        // All columns are read relative to offset, so this also works where the row begins at a
        // later column. Nullable columns are tested with isNull first so that NULL stays null
        // rather than becoming 0. For example, at offset 0 the timestamp is column 4.
        ParentMessage entity = new ParentMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ParentMessageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // StanzaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // SenderName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // SenderJid
            cursor.getLong(offset + 4), // Timestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Text
            cursor.getInt(offset + 6), // DeletedForEveryOne
            cursor.isNull(offset + 7) ? null : MessageType.getEnum(cursor.getInt(offset + 7)), // MessageType
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // FileId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // LocationId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // LinkPreviewId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // MessageTaskId
            cursor.getInt(offset + 12), // MarkAsAbuse
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // MarkedAsSpamByUserName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // MarkedAsSpamByUserJid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParentMessage entity, int offset) {
        // Overwrites every field of an existing instance in place, reading the same columns in the
        // same order as the constructor-based readEntity.
        entity.setParentMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStanzaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSenderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenderJid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeletedForEveryOne(cursor.getInt(offset + 6));
        entity.setMessageType(cursor.isNull(offset + 7) ? null : MessageType.getEnum(cursor.getInt(offset + 7)));
        entity.setFileId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setLocationId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLinkPreviewId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMessageTaskId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMarkAsAbuse(cursor.getInt(offset + 12));
        entity.setMarkedAsSpamByUserName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMarkedAsSpamByUserJid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ParentMessage entity, long rowId) {
        // The row id SQLite returns after an insert is the _id value, because _id is an INTEGER
        // PRIMARY KEY column. It is copied into the entity and returned as the key.
        entity.setParentMessageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ParentMessage entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getParentMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ParentMessage entity) {
        // Unlike getKey, this expects a non-null entity. A null id means the entity has not been
        // inserted yet.
        return entity.getParentMessageId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity type.
        return true;
    }
    public String getSelectDeep() {
        // The SQL is built once. Columns are listed in the order T, T0, T1, T2, T3, and
        // loadCurrentDeep reads them in that same order.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMessageFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMessageLocationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getMessageLinkPreviewDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getMessageTaskDao().getAllColumns());
            builder.append(" FROM PARENT_MESSAGE T");
            // LEFT JOIN keeps parent rows that have no file, location, preview or task; the joined
            // table's columns are then NULL.
            builder.append(" LEFT JOIN MESSAGE_FILE T0 ON T.\"FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_LOCATION T1 ON T.\"LOCATION_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_LINK_PREVIEW T2 ON T.\"LINK_PREVIEW_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_TASK T3 ON T.\"MESSAGE_TASK_ID\"=T3.\"_id\"");
            // The trailing space lets loadDeep append "WHERE " and lets queryDeep append the
            // caller's clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    public ParentMessage loadCurrentDeep(Cursor cursor, boolean lock) {
        // Parent columns occupy indexes 0 to 14, so the offset becomes 15, where the MessageFile
        // columns begin.
        ParentMessage entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // For a join with no match, the loaded object comes back null and the relation on the
        // entity is set to null.
        MessageFile messageFile = loadCurrentOther(daoSession.getMessageFileDao(), cursor, offset);
        entity.setMessageFile(messageFile);
        // Each offset advances by the previous DAO's column count. If MessageFile had N columns,
        // the location columns would start at 15 + N.
        offset += daoSession.getMessageFileDao().getAllColumns().length;

        MessageLocation messageLocation = loadCurrentOther(daoSession.getMessageLocationDao(), cursor, offset);
        entity.setMessageLocation(messageLocation);
        offset += daoSession.getMessageLocationDao().getAllColumns().length;

        MessageLinkPreview messageLinkPreview = loadCurrentOther(daoSession.getMessageLinkPreviewDao(), cursor, offset);
        entity.setMessageLinkPreview(messageLinkPreview);
        offset += daoSession.getMessageLinkPreviewDao().getAllColumns().length;

        // Last joined table, so the offset is not advanced again.
        MessageTask messageTask = loadCurrentOther(daoSession.getMessageTaskDao(), cursor, offset);
        entity.setMessageTask(messageTask);
 
        return entity;    
    }
    
    public ParentMessage loadDeep(Long key) {
        // Checks that the entity has exactly one primary key column, here _id.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key comparison on alias T with a "?" placeholder, which is filled
        // from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
 
        String[] keyArray = new String[]{ key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws IllegalStateException with the row
            // count. A single row is loaded with lock set to true because no batch lock is held.
            if (!cursor.moveToFirst()) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ParentMessage objects. */
    public List<ParentMessage> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. An empty cursor returns an empty list
        // without touching the identity scope.
        int count = cursor.getCount();
        List<ParentMessage> list = new ArrayList<ParentMessage>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, with room reserved for every
            // row, which is why loadCurrentDeep is called with lock false. The finally block
            // unlocks it even if a row fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    public List<ParentMessage> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even if loading throws, so callers must not use it afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ParentMessage> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the deep SELECT prefix. Callers must therefore
        // include the WHERE keyword themselves and use the T alias for parent columns, for example
        // queryDeep("WHERE T.\"STANZA_ID\"=?", id).
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
