/*
 * Stores DeliveryStatusReq entries in the DELIVERY_STATUS_REQ table through greenDAO's
 * AbstractDao. chatType passes through this DAO's own ChatTypeConverter: bindValues writes
 * toValue's number, and both readEntity methods turn CHAT_TYPE back with fromValue, so a null
 * ChatType is kept as a NULL column. Bind index is Property ordinal + 1, and the cursor column is
 * offset + ordinal; both have to stay aligned with createTable. Only id, stanzaIds, chatType and
 * timestamp are written or read.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.chat.convert.ChatTypeConverter;

import com.norsalor.altmessenger.enums.ChatType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DELIVERY_STATUS_REQ".
*/
public class DeliveryStatusReqDao extends AbstractDao<DeliveryStatusReq, Long> {

    public static final String TABLENAME = "DELIVERY_STATUS_REQ";

    /**
     * Maps ChatType to and from the integer kept in CHAT_TYPE.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();

    /**
     * Properties of entity DeliveryStatusReq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable. No property exists for iqSuccess, so
         * it is never stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StanzaIds = new Property(1, String.class, "stanzaIds", false, "STANZA_IDS");
        /**
         * Typed Integer, not ChatType, because the column holds the converter's number, so query
         * conditions on it use that number.
         */
        public final static Property ChatType = new Property(2, Integer.class, "chatType", false, "CHAT_TYPE");
        /**
         * A primitive long, matching the NOT NULL TIMESTAMP column, so it is bound without a null
         * check.
         */
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }


    public DeliveryStatusReqDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryStatusReqDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated create into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_STATUS_REQ\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STANZA_IDS\" TEXT," + // 1: stanzaIds
                "\"CHAT_TYPE\" INTEGER," + // 2: chatType
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_STATUS_REQ\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeliveryStatusReq entity) {
        // Clearing first leaves every skipped nullable slot NULL for this entity.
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
            // toValue's boxed result is unboxed with intValue() before bindLong; a null chatType
            // leaves index 3 NULL.
            stmt.bindLong(3, chatTypeConverter.toValue(chatType).intValue());
        }
        // timestamp is primitive and bound on every call.
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeliveryStatusReq entity) {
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
            // Same conversion and index as the DatabaseStatement overload.
            stmt.bindLong(3, chatTypeConverter.toValue(chatType).intValue());
        }
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, and the key sits there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeliveryStatusReq readEntity(Cursor cursor, int offset) {
        // A NULL CHAT_TYPE comes back as a null chatType, not ONE_TO_ONE, because the constructor
        // overwrites the field's default.
        DeliveryStatusReq entity = new DeliveryStatusReq( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stanzaIds
            cursor.isNull(offset + 2) ? null : chatTypeConverter.fromValue(cursor.getInt(offset + 2)), // chatType
            cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }
     
    /**
     * iqSuccess is not read here, so the entity keeps whatever value it already had.
     */
    @Override
    public void readEntity(Cursor cursor, DeliveryStatusReq entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStanzaIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // fromValue runs only for non-NULL columns, so the converter is never handed a missing
        // value.
        entity.setChatType(cursor.isNull(offset + 2) ? null : chatTypeConverter.fromValue(cursor.getInt(offset + 2)));
        entity.setTimestamp(cursor.getLong(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DeliveryStatusReq entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id SQLite returns is the stored id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeliveryStatusReq entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeliveryStatusReq entity) {
        // The entity is dereferenced here, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true lets AbstractDao update existing rows of this type.
        return true;
    }
    
}
