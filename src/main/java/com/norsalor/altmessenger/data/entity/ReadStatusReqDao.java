/*
 * Maps ReadStatusReq objects to rows of the READ_STATUS_REQ table through greenDAO's AbstractDao,
 * which calls bindValues when writing and readKey or readEntity when reading cursor rows. The chat
 * type passes through a converter in both directions and is stored as an integer. The Properties
 * ordinals, the CREATE TABLE columns, the 1-based bind slots and the 0-based cursor offsets must
 * keep the same order. The entity's iqSuccess flag has no column, so it is not persisted.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.chat.convert.ChatTypeConverter;

import com.norsalor.altmessenger.enums.ChatType;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "READ_STATUS_REQ".
*/
public class ReadStatusReqDao extends org.greenrobot.greendao.AbstractDao<ReadStatusReq, Long> {

    public static final String TABLENAME = "READ_STATUS_REQ";

    /**
     * Shared by every bind and read call; converts between ChatType and the integer written to
     * CHAT_TYPE.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();
/** Properties of entity ReadStatusReq.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StanzaIds = new Property(1, String.class, "stanzaIds", false, "STANZA_IDS");
        /**
         * Declared as Integer because the column holds the converter's number, not the enum
         * itself.
         */
        public final static Property ChatType = new Property(2, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property Jid = new Property(3, String.class, "jid", false, "JID");
        /**
         * Primitive long, so TIMESTAMP is NOT NULL and an unset timestamp is stored as 0.
         */
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
    }


    public ReadStatusReqDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ReadStatusReqDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIMESTAMP is the only column declared NOT NULL; CHAT_TYPE may hold NULL when the
        // entity's chat type is null.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_STATUS_REQ\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STANZA_IDS\" TEXT," + // 1: stanzaIds
                "\"CHAT_TYPE\" INTEGER," + // 2: chatType
                "\"JID\" TEXT," + // 3: jid
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_STATUS_REQ\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ReadStatusReq entity) {
        // Cleared first because null fields are skipped rather than bound; a reused statement
        // would otherwise keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stanzaIds = entity.getStanzaIds();
        if (stanzaIds != null) {
            stmt.bindString(2, stanzaIds);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            // The converter returns a boxed number that intValue unboxes; a null chat type is
            // skipped, leaving CHAT_TYPE NULL.
            stmt.bindLong(3, chatTypeConverter.toValue(chatType).intValue());
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(4, jid);
        }
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ReadStatusReq entity) {
        // Same slot order as the DatabaseStatement variant; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stanzaIds = entity.getStanzaIds();
        if (stanzaIds != null) {
            stmt.bindString(2, stanzaIds);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(3, chatTypeConverter.toValue(chatType).intValue());
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(4, jid);
        }
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, and column 0 relative to it is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReadStatusReq readEntity(Cursor cursor, int offset) {
        ReadStatusReq entity = new ReadStatusReq( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stanzaIds
            cursor.isNull(offset + 2) ? null : chatTypeConverter.fromValue(cursor.getInt(offset + 2)), // chatType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jid
            cursor.getLong(offset + 4) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadStatusReq entity, int offset) {
        // Refills an existing object in place with the same offsets and null handling as the
        // constructing variant; iqSuccess keeps whatever value it had.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStanzaIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatType(cursor.isNull(offset + 2) ? null : chatTypeConverter.fromValue(cursor.getInt(offset + 2)));
        entity.setJid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ReadStatusReq entity, long rowId) {
        // Stores the SQLite row id in the entity after insert, so later updates and deletes by key
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadStatusReq entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadStatusReq entity) {
        // A null id means no row id has been assigned yet; a null entity throws here, unlike in
        // getKey.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
