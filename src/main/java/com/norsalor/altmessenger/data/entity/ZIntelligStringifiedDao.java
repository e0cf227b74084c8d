/*
 * Maps ZIntelligStringified objects to the two-column ZINTELLIG_STRINGIFIED table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, loads and updates rows. Writes go
 * through bindValues, which puts the id at bind position 1 and the string at position 2. Reads go
 * through readKey and readEntity, which take the same two columns at cursor offset and offset + 1.
 * After an insert, updateKeyAfterInsert copies SQLite's new row id into the entity, so later
 * updates and deletes can find the row. The column order in createTable, the Properties ordinals,
 * the bind positions and the cursor offsets must all agree.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "ZINTELLIG_STRINGIFIED".
*/
public class ZIntelligStringifiedDao extends AbstractDao<ZIntelligStringified, Long> {

    public static final String TABLENAME = "ZINTELLIG_STRINGIFIED";

    /**
     * Properties of entity ZIntelligStringified.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntelligString = new Property(1, String.class, "intelligString", false, "INTELLIG_STRING");
    }


    public ZIntelligStringifiedDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ZIntelligStringifiedDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZINTELLIG_STRINGIFIED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INTELLIG_STRING\" TEXT);"); // 1: intelligString
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZINTELLIG_STRINGIFIED\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions here must stay the same as in the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ZIntelligStringified entity) {
        // The statement is reused across entities, so without clearing, a null field would keep
        // the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String intelligString = entity.getIntelligString();
        if (intelligString != null) {
            stmt.bindString(2, intelligString);
        }
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null id lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ZIntelligStringified entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String intelligString = entity.getIntelligString();
        if (intelligString != null) {
            stmt.bindString(2, intelligString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code works when they
        // follow other columns in a wider query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZIntelligStringified readEntity(Cursor cursor, int offset) {
        ZIntelligStringified entity = new ZIntelligStringified( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // intelligString
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZIntelligStringified entity, int offset) {
        // Refills an existing object in place and overwrites both fields, setting a field back to
        // null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntelligString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ZIntelligStringified entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, SQLite's row id is the _id value. An entity
        // inserted with a null id and given row 7 gets id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZIntelligStringified entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZIntelligStringified entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
