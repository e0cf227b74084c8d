/*
 * Maps ThreadReadStatusReq objects to and from the THREAD_READ_STATUS_REQ table for greenDAO. Only
 * id, stanzaIds and timestamp cross into the table. bindValues writes them as statement parameters
 * 1 to 3, and readEntity reads them back from cursor columns offset, offset+1 and offset+2. After
 * an insert, updateKeyAfterInsert stores the assigned row id in the entity. Any column added here
 * needs the same position in createTable, both bindValues overloads, both readEntity methods and
 * Properties.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "THREAD_READ_STATUS_REQ".
*/
public class ThreadReadStatusReqDao extends AbstractDao<ThreadReadStatusReq, Long> {

    public static final String TABLENAME = "THREAD_READ_STATUS_REQ";

    /**
     * Properties of entity ThreadReadStatusReq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable. No property exists for iqSuccess.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StanzaIds = new Property(1, String.class, "stanzaIds", false, "STANZA_IDS");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
    }


    public ThreadReadStatusReqDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ThreadReadStatusReqDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing false makes a second call fail if the table already exists; passing true makes
        // it a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIMESTAMP is NOT NULL because timestamp is a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"THREAD_READ_STATUS_REQ\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STANZA_IDS\" TEXT," + // 1: stanzaIds
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THREAD_READ_STATUS_REQ\"";
        db.execSQL(sql);
    }

    /**
     * This must bind exactly as the SQLiteStatement overload below does, with each bind index
     * being the Property ordinal plus one.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ThreadReadStatusReq entity) {
        // Without clearing, a null stanzaIds would keep the value bound for the previous entity on
        // a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stanzaIds = entity.getStanzaIds();
        if (stanzaIds != null) {
            stmt.bindString(2, stanzaIds);
        }
        // timestamp is always bound with no null check, since a primitive long cannot be null. A
        // timestamp of 0 is stored as 0.
        stmt.bindLong(3, entity.getTimestamp());
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null id lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ThreadReadStatusReq entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stanzaIds = entity.getStanzaIds();
        if (stanzaIds != null) {
            stmt.bindString(2, stanzaIds);
        }
        stmt.bindLong(3, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL _id yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ThreadReadStatusReq readEntity(Cursor cursor, int offset) {
        // Only timestamp is read without an isNull check, because the NOT NULL column always holds
        // a number.
        ThreadReadStatusReq entity = new ThreadReadStatusReq( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stanzaIds
            cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ThreadReadStatusReq entity, int offset) {
        // iqSuccess is left as it was on the passed object, since no column feeds it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStanzaIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ThreadReadStatusReq entity, long rowId) {
        // For example, a request inserted with a null id that becomes row 7 has its id set to 7
        // here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ThreadReadStatusReq entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThreadReadStatusReq entity) {
        // Unlike getKey, this throws on a null entity. Returning false tells greenDAO's save to
        // insert rather than update.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite stanzaIds and timestamp for a row matched by _id.
        return true;
    }
    
}
