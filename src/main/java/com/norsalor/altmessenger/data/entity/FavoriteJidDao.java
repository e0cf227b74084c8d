/*
 * Maps FavoriteJid entities to the two-column FAVORITE_JID table for greenDAO's AbstractDao. The
 * key property is favoriteId, stored in _id, so readKey, getKey, hasKey and updateKeyAfterInsert
 * all work on favoriteId rather than on a field named id. Binding skips a null favoriteId so
 * SQLite assigns one, and reading turns NULL columns back into null fields.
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
 * DAO for table "FAVORITE_JID".
*/
public class FavoriteJidDao extends AbstractDao<FavoriteJid, Long> {

    public static final String TABLENAME = "FAVORITE_JID";

    /**
     * Properties of entity FavoriteJid.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * FavoriteId is the row id, so ordering by it gives the order in which favorites were
         * added.
         */
        public final static Property FavoriteId = new Property(0, Long.class, "favoriteId", true, "_id");
        /**
         * Ordinal 1, so its value binds at index 2 and is read at offset + 1.
         */
        public final static Property FavoriteJid = new Property(1, String.class, "favoriteJid", false, "FAVORITE_JID");
    }


    /**
     * Constructor without a session; the two-argument form also hands the DaoSession to
     * AbstractDao.
     */
    public FavoriteJidDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteJidDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FAVORITE_JID is not UNIQUE; callers check isFavorite before inserting.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_JID\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: favoriteId
                "\"FAVORITE_JID\" TEXT);"); // 1: favoriteJid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_JID\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FavoriteJid entity) {
        // Clearing first makes a skipped null field bind as NULL rather than keep an earlier
        // value.
        stmt.clearBindings();
 
        Long favoriteId = entity.getFavoriteId();
        if (favoriteId != null) {
            // A null favoriteId leaves _id unbound, so AUTOINCREMENT assigns the next id.
            stmt.bindLong(1, favoriteId);
        }
 
        String favoriteJid = entity.getFavoriteJid();
        if (favoriteJid != null) {
            // A null jid leaves FAVORITE_JID NULL.
            stmt.bindString(2, favoriteJid);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, FavoriteJid entity) {
        stmt.clearBindings();
 
        Long favoriteId = entity.getFavoriteId();
        if (favoriteId != null) {
            stmt.bindLong(1, favoriteId);
        }
 
        String favoriteJid = entity.getFavoriteJid();
        if (favoriteJid != null) {
            stmt.bindString(2, favoriteJid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteJid readEntity(Cursor cursor, int offset) {
        // Both columns may be NULL, and each comes back as a null field.
        FavoriteJid entity = new FavoriteJid( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // favoriteId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // favoriteJid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteJid entity, int offset) {
        // Refreshes an existing entity in place, using the same positions as the constructing
        // readEntity.
        entity.setFavoriteId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFavoriteJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(FavoriteJid entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id is the new favoriteId.
        entity.setFavoriteId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteJid entity) {
        if(entity != null) {
            // A null entity yields a null key.
            return entity.getFavoriteId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteJid entity) {
        // The entity is dereferenced, so a null argument throws NullPointerException.
        return entity.getFavoriteId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true lets AbstractDao update stored favorites.
        return true;
    }
    
}
