/*
 * Maps MessageCounter objects to MESSAGE_COUNTER rows for greenDAO's AbstractDao. bindValues
 * writes the six fields into statement slots 1 to 6, and readEntity reads them from cursor columns
 * offset to offset+5, in the order createTable declares. The only key is the auto-assigned _id,
 * and no UNIQUE constraint covers CONVERSATION_ID, THREAD or PARENT_STANZA_ID. An update therefore
 * needs an entity that already carries its id, either from a load or from updateKeyAfterInsert.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MESSAGE_COUNTER".
*/
public class MessageCounterDao extends AbstractDao<MessageCounter, Long> {

    public static final String TABLENAME = "MESSAGE_COUNTER";

    /**
     * Properties of entity MessageCounter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable. THREAD is 0 for a chat window counter and 1
         * for a thread counter, which also carries PARENT_STANZA_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Thread = new Property(2, int.class, "thread", false, "THREAD");
        /**
         * Thread counters in one conversation all share THREAD 1, so a condition picking out one
         * thread's counter has to include ParentStanzaId as well as ConversationId and Thread.
         */
        public final static Property ParentStanzaId = new Property(3, String.class, "parentStanzaId", false, "PARENT_STANZA_ID");
        public final static Property TotalCount = new Property(4, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property VisibleCount = new Property(5, int.class, "visibleCount", false, "VISIBLE_COUNT");
    }


    public MessageCounterDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MessageCounterDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The counts and THREAD are NOT NULL because they are primitive ints.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_COUNTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"THREAD\" INTEGER NOT NULL ," + // 2: thread
                "\"PARENT_STANZA_ID\" TEXT," + // 3: parentStanzaId
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 4: totalCount
                "\"VISIBLE_COUNT\" INTEGER NOT NULL );"); // 5: visibleCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_COUNTER\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions here must stay the same as in the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MessageCounter entity) {
        // Clearing first matters because null id, conversationId and parentStanzaId are skipped
        // below. For example, binding a thread counter and then a chat window counter on one
        // statement would otherwise store the thread's parentStanzaId on the chat window row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        // thread and both counts are primitive ints, so they are bound on every call with no null
        // check.
        stmt.bindLong(3, entity.getThread());
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(4, parentStanzaId);
        }
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getVisibleCount());
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null id lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageCounter entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        stmt.bindLong(3, entity.getThread());
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(4, parentStanzaId);
        }
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getVisibleCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageCounter readEntity(Cursor cursor, int offset) {
        // The six-argument constructor takes its arguments in column order. For example, a row
        // with THREAD 0 and PARENT_STANZA_ID NULL comes back as a chat window counter whose
        // parentStanzaId is null, not an empty string.
        MessageCounter entity = new MessageCounter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.getInt(offset + 2), // thread
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentStanzaId
            cursor.getInt(offset + 4), // totalCount
            cursor.getInt(offset + 5) // visibleCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageCounter entity, int offset) {
        // Refills an existing object in place with the same column order, so a caller can reuse
        // one counter instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThread(cursor.getInt(offset + 2));
        entity.setParentStanzaId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTotalCount(cursor.getInt(offset + 4));
        entity.setVisibleCount(cursor.getInt(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageCounter entity, long rowId) {
        // Stores the row id SQLite assigned, so a counter inserted with a null id can later be
        // updated by that id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageCounter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageCounter entity) {
        // Only null means "not stored"; an id of 0 still counts as a key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on counters by their key, which changing
        // totalCount or visibleCount on a stored row relies on.
        return true;
    }
    
}
