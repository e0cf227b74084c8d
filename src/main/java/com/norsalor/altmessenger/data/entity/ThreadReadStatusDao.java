/*
 * Maps ThreadReadStatus objects to the THREAD_READ_STATUS table for greenDAO. createTable defines
 * three columns, the bindValues overloads write id, parent stanza id and timestamp into bind
 * positions 1 to 3, and the readEntity methods read them back from cursor offsets 0 to 2. After an
 * insert, updateKeyAfterInsert stores the generated row id in the entity. The Property ordinals,
 * the column order, the bind positions and the cursor offsets must change together.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "THREAD_READ_STATUS".
*/
public class ThreadReadStatusDao extends AbstractDao<ThreadReadStatus, Long> {

    public static final String TABLENAME = "THREAD_READ_STATUS";

    /**
     * Properties of entity ThreadReadStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentStanzaId = new Property(1, String.class, "parentStanzaId", false, "PARENT_STANZA_ID");
        /**
         * The one property whose value can't be null; the bind and read steps below handle it with
         * no null check.
         */
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
    }


    public ThreadReadStatusDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ThreadReadStatusDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "THREAD_READ_STATUS"
        // (...), so calling it when the table already exists does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIMESTAMP is NOT NULL because timestamp is a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"THREAD_READ_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_STANZA_ID\" TEXT," + // 1: parentStanzaId
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Removes all stored read marks; with ifExists false a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THREAD_READ_STATUS\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions here must stay the same as in the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ThreadReadStatus entity) {
        // Clearing first stops a reused statement from keeping the previous entity's values in
        // positions that a null field skips.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(2, parentStanzaId);
        }
        // Always bound: an unset timestamp goes in as 0.
        stmt.bindLong(3, entity.getTimestamp());
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null id lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ThreadReadStatus entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(2, parentStanzaId);
        }
        stmt.bindLong(3, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key at offset; offset is where this table's columns start in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ThreadReadStatus readEntity(Cursor cursor, int offset) {
        // Builds through the three-argument constructor in column order, so that constructor's
        // parameter order must match offsets 0 to 2.
        ThreadReadStatus entity = new ThreadReadStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentStanzaId
            cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ThreadReadStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentStanzaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ThreadReadStatus entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so hasKey turns true and later
        // updates or deletes target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ThreadReadStatus entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThreadReadStatus entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
