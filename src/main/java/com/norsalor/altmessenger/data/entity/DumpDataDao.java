/*
 * Persists DumpData entities in the DUMP_DATA table for greenDAO's AbstractDao. The enum field is
 * written as DumpDataType.getValue() and turned back into an enum with DumpDataType.getEnum when a
 * row is read, while id and json are stored as they are. A null field is left unbound and reads
 * back as null. After an insert, the row id becomes the entity's key.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norsalor.altmessenger.enums.DumpDataType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DUMP_DATA".
*/
public class DumpDataDao extends AbstractDao<DumpData, Long> {

    public static final String TABLENAME = "DUMP_DATA";

    /**
     * Properties of entity DumpData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * DumpDataType holds the enum's integer value, so queries compare it with
         * DumpDataType.value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DumpDataType = new Property(1, Integer.class, "dumpDataType", false, "DUMP_DATA_TYPE");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
    }


    public DumpDataDao(DaoConfig config) {
        super(config);
    }
    
    public DumpDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is UNIQUE, so the table itself allows several rows with the same
        // DUMP_DATA_TYPE.
        db.execSQL("CREATE TABLE " + constraint + "\"DUMP_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DUMP_DATA_TYPE\" INTEGER," + // 1: dumpDataType
                "\"JSON\" TEXT);"); // 2: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DUMP_DATA\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DumpData entity) {
        // Clearing first keeps a skipped null field NULL instead of carrying over an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }
 
        DumpDataType dumpDataType = entity.getDumpDataType();
        if (dumpDataType != null) {
            // Written as getValue() and read back with DumpDataType.getEnum on the same integer.
            stmt.bindLong(2, dumpDataType.getValue());
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DumpData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        DumpDataType dumpDataType = entity.getDumpDataType();
        if (dumpDataType != null) {
            // Same integer at the same index as the DatabaseStatement overload.
            stmt.bindLong(2, dumpDataType.getValue());
        }
 
        String json = entity.getJson();
        if (json != null) {
            // A null json leaves the JSON column NULL.
            stmt.bindString(3, json);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DumpData readEntity(Cursor cursor, int offset) {
        // A NULL DUMP_DATA_TYPE skips getEnum and yields a null type.
        DumpData entity = new DumpData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : DumpDataType.getEnum(cursor.getInt(offset + 1)), // dumpDataType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // json
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DumpData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refreshes an existing entity in place, with the same null rules as the constructing
        // readEntity.
        entity.setDumpDataType(cursor.isNull(offset + 1) ? null : DumpDataType.getEnum(cursor.getInt(offset + 1)));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DumpData entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id is the stored id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DumpData entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DumpData entity) {
        // The entity is dereferenced, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true lets AbstractDao update stored rows, so a cached payload can be rewritten in place.
        return true;
    }
    
}
