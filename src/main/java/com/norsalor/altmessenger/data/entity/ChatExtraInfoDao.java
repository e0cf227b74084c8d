/*
 * Maps ChatExtraInfo entities to and from the CHAT_EXTRA_INFO table for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, updates and loads rows. Columns are addressed by
 * position in three places that must agree: the Property ordinals, the 1-based statement bind
 * indexes (ordinal + 1), and the cursor reads at offset + ordinal. Nullable object fields are
 * skipped when null, so their columns stay NULL, while thread, lastVisibleMessageId and offset are
 * bound on every call. The nullable id is the key, and the row id is copied into it after an
 * insert.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_EXTRA_INFO".
*/
public class ChatExtraInfoDao extends AbstractDao<ChatExtraInfo, Long> {

    /**
     * Same name as the quoted table in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_EXTRA_INFO";

    /**
     * Properties of entity ChatExtraInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable. OFFSET comes last because version 41
         * added it to existing tables with ALTER TABLE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Thread = new Property(2, int.class, "thread", false, "THREAD");
        public final static Property ParentStanzaId = new Property(3, String.class, "parentStanzaId", false, "PARENT_STANZA_ID");
        public final static Property LastInputString = new Property(4, String.class, "lastInputString", false, "LAST_INPUT_STRING");
        public final static Property LastVisibleMessageId = new Property(5, long.class, "lastVisibleMessageId", false, "LAST_VISIBLE_MESSAGE_ID");
        public final static Property Offset = new Property(6, int.class, "offset", false, "OFFSET");
    }


    /**
     * Constructor without a session; the two-argument form also hands the DaoSession to
     * AbstractDao.
     */
    public ChatExtraInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ChatExtraInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the CREATE leaves an existing table as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primitive fields thread, lastVisibleMessageId and offset map to NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_EXTRA_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"THREAD\" INTEGER NOT NULL ," + // 2: thread
                "\"PARENT_STANZA_ID\" TEXT," + // 3: parentStanzaId
                "\"LAST_INPUT_STRING\" TEXT," + // 4: lastInputString
                "\"LAST_VISIBLE_MESSAGE_ID\" INTEGER NOT NULL ," + // 5: lastVisibleMessageId
                "\"OFFSET\" INTEGER NOT NULL );"); // 6: offset
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_EXTRA_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ChatExtraInfo entity) {
        // Clearing first makes every skipped null field bind as NULL rather than keep a value from
        // an earlier call on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so AUTOINCREMENT assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        // Index 3 is ordinal 2 plus one; the primitive int needs no null check.
        stmt.bindLong(3, entity.getThread());
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(4, parentStanzaId);
        }
 
        String lastInputString = entity.getLastInputString();
        if (lastInputString != null) {
            stmt.bindString(5, lastInputString);
        }
        stmt.bindLong(6, entity.getLastVisibleMessageId());
        stmt.bindLong(7, entity.getOffset());
    }

    /**
     * Mirrors the DatabaseStatement overload above, index for index.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ChatExtraInfo entity) {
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
 
        String lastInputString = entity.getLastInputString();
        if (lastInputString != null) {
            stmt.bindString(5, lastInputString);
        }
        stmt.bindLong(6, entity.getLastVisibleMessageId());
        stmt.bindLong(7, entity.getOffset());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatExtraInfo readEntity(Cursor cursor, int offset) {
        // A NULL LAST_INPUT_STRING comes back as null, not "", because the full constructor
        // overwrites the field's default.
        ChatExtraInfo entity = new ChatExtraInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.getInt(offset + 2), // thread
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentStanzaId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastInputString
            cursor.getLong(offset + 5), // lastVisibleMessageId
            cursor.getInt(offset + 6) // offset
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatExtraInfo entity, int offset) {
        // Refreshes an existing entity in place, with the same positions and null handling as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThread(cursor.getInt(offset + 2));
        entity.setParentStanzaId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastInputString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastVisibleMessageId(cursor.getLong(offset + 5));
        entity.setOffset(cursor.getInt(offset + 6));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ChatExtraInfo entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's row id and the stored id are the same
        // number.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatExtraInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatExtraInfo entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for these entities.
        return true;
    }
    
}
