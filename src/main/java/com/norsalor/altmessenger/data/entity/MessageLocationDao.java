/*
 * Maps MessageLocation objects to rows of the MESSAGE_LOCATION table through greenDAO's
 * AbstractDao. Four places share the column order _id, LAT, LNG: the table definition, the 1-based
 * statement bind indexes, the 0-based cursor offsets and the Properties ordinals. A column added
 * in one place must go at the same position in all of them. The SQLite row id serves as the entity
 * key: it is bound when present and copied back into the entity after an insert.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.util2.TextHelpers;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class MessageLocationDao extends AbstractDao<MessageLocation, Long> {
    public static final String TABLENAME = "MESSAGE_LOCATION";

    public MessageLocationDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public MessageLocationDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the statement then has no IF NOT EXISTS guard.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The statement pieces and the database are handed to TextHelpers together; AUTOINCREMENT
        // on _id lets SQLite assign the key when none is bound.
        TextHelpers.concatAndDispatch("CREATE TABLE ",constraint,"\"MESSAGE_LOCATION\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: locationId
                "\"LAT\" REAL NOT NULL ," + // 1: lat
                "\"LNG\" REAL NOT NULL );",db);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        TextHelpers.appendAndDispatch(TextHelpers.newBuilderFromString("DROP TABLE "), ifExists ? "IF EXISTS " : "",
                "\"MESSAGE_LOCATION\"", db);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageLocation entity) {
        // The statement is reused across entities, and a null key is skipped below. Without
        // clearing, index 1 would keep the previous entity's id instead of becoming NULL.
        stmt.clearBindings();

        Long locationId = entity.getLocationId();
        // Leaving index 1 unbound inserts NULL for _id, which makes SQLite choose a new id.
        if (locationId != null) {
            stmt.bindLong(1, locationId);
        }
        stmt.bindDouble(2, entity.getLat());
        stmt.bindDouble(3, entity.getLng());
    }

    /**
     * Same bindings as the DatabaseStatement overload; the two must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageLocation entity) {
        stmt.clearBindings();

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(1, locationId);
        }
        stmt.bindDouble(2, entity.getLat());
        stmt.bindDouble(3, entity.getLng());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so _id is at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageLocation readEntity(Cursor cursor, int offset) {
        // LAT and LNG are NOT NULL columns and are read without a null check; only the key can
        // come back null.
        MessageLocation entity = new MessageLocation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // locationId
                cursor.getDouble(offset + 1), // lat
                cursor.getDouble(offset + 2) // lng
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageLocation entity, int offset) {
        entity.setLocationId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.getDouble(offset + 1));
        entity.setLng(cursor.getDouble(offset + 2));
    }

    @Override
    public final Long updateKeyAfterInsert(MessageLocation entity, long rowId) {
        // Stores the id SQLite assigned so that later update or delete calls find the row, and
        // hasKey then returns true.
        entity.setLocationId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageLocation entity) {
        if (entity != null) {
            return entity.getLocationId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageLocation entity) {
        // A null entity throws here, unlike getKey, which returns null for it.
        return entity.getLocationId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Ordinals match the cursor offsets used above, and the true flag marks _id as the primary
         * key.
         */
        public static final Property LocationId = new Property(0, Long.class, "locationId", true, "_id");
        public static final Property Lat = new Property(1, double.class, "lat", false, "LAT");
        public static final Property Lng = new Property(2, double.class, "lng", false, "LNG");
    }

}
