/*
 * Maps MessageLinkPreview objects to the MESSAGE_LINK_PREVIEW table for greenDAO. Properties lists
 * the five columns with their ordinals, createTable and dropTable manage the schema, bindValues
 * writes an entity into statement parameters, and readEntity rebuilds one from a cursor row. Each
 * column's ordinal, its place in CREATE TABLE, its bind index (ordinal plus one) and its cursor
 * position (offset plus ordinal) must stay in step. Every column is nullable, and a null field is
 * left unbound so it is stored as NULL. After an insert the new row id is copied into
 * linkPreviewId.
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
 * DAO for table "MESSAGE_LINK_PREVIEW".
 */
public class MessageLinkPreviewDao extends AbstractDao<MessageLinkPreview, Long> {

    public static final String TABLENAME = "MESSAGE_LINK_PREVIEW";

    /**
     * Properties of entity MessageLinkPreview.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is the primary key. The same rule holds for every column:
         * LINK_HOST_NAME at ordinal 4 binds as parameter 5 and is read from offset plus 4.
         */
        public final static Property LinkPreviewId = new Property(0, Long.class, "linkPreviewId", true, "_id");
        public final static Property LinkTitle = new Property(1, String.class, "linkTitle", false, "LINK_TITLE");
        public final static Property LinkDesc = new Property(2, String.class, "linkDesc", false, "LINK_DESC");
        public final static Property LinkIconUrl = new Property(3, String.class, "linkIconUrl", false, "LINK_ICON_URL");
        public final static Property LinkHostName = new Property(4, String.class, "linkHostName", false, "LINK_HOST_NAME");
    }


    public MessageLinkPreviewDao(DaoConfig config) {
        super(config);
    }

    public MessageLinkPreviewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls do not fail on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // linkPreviewShownOnUrl has no column, so it is never stored, and an entity built by
        // readEntity has it as null.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_LINK_PREVIEW\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: linkPreviewId
                "\"LINK_TITLE\" TEXT," + // 1: linkTitle
                "\"LINK_DESC\" TEXT," + // 2: linkDesc
                "\"LINK_ICON_URL\" TEXT," + // 3: linkIconUrl
                "\"LINK_HOST_NAME\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_LINK_PREVIEW\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageLinkPreview entity) {
        // Clearing keeps values from an earlier binding out of parameters that this call skips
        // because the field is null.
        stmt.clearBindings();

        Long linkPreviewId = entity.getLinkPreviewId();
        // A null id leaves _id unbound, so SQLite allocates one through AUTOINCREMENT.
        if (linkPreviewId != null) {
            stmt.bindLong(1, linkPreviewId);
        }

        String linkTitle = entity.getLinkTitle();
        if (linkTitle != null) {
            stmt.bindString(2, linkTitle);
        }

        String linkDesc = entity.getLinkDesc();
        if (linkDesc != null) {
            stmt.bindString(3, linkDesc);
        }

        String linkIconUrl = entity.getLinkIconUrl();
        if (linkIconUrl != null) {
            stmt.bindString(4, linkIconUrl);
        }

        String linkHostName = entity.getLinkHostName();
        if (linkHostName != null) {
            stmt.bindString(5, linkHostName);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageLinkPreview entity) {
        // Same mapping for the platform SQLiteStatement; keep it in step with the
        // DatabaseStatement overload.
        stmt.clearBindings();

        Long linkPreviewId = entity.getLinkPreviewId();
        if (linkPreviewId != null) {
            stmt.bindLong(1, linkPreviewId);
        }

        String linkTitle = entity.getLinkTitle();
        if (linkTitle != null) {
            stmt.bindString(2, linkTitle);
        }

        String linkDesc = entity.getLinkDesc();
        if (linkDesc != null) {
            stmt.bindString(3, linkDesc);
        }

        String linkIconUrl = entity.getLinkIconUrl();
        if (linkIconUrl != null) {
            stmt.bindString(4, linkIconUrl);
        }

        String linkHostName = entity.getLinkHostName();
        if (linkHostName != null) {
            stmt.bindString(5, linkHostName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, which can be past zero
        // when the row also carries other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    @Override
    public MessageLinkPreview readEntity(Cursor cursor, int offset) {
        // Arguments follow the five-argument constructor. All four text columns are strings, so
        // swapping two of them would compile and silently exchange fields.
        MessageLinkPreview entity = new MessageLinkPreview(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // linkPreviewId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // linkTitle
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // linkDesc
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // linkIconUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // linkHostName
        );
       return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageLinkPreview entity, int offset) {
        // Overwrites every stored field of an existing instance; linkPreviewShownOnUrl keeps
        // whatever value it had.
        entity.setLinkPreviewId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLinkDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinkIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLinkHostName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
     
    @Override
    public final Long updateKeyAfterInsert(MessageLinkPreview entity, long rowId) {
        // Example: a preview inserted with a null id that becomes row 5 now reports linkPreviewId
        // 5, so hasKey turns true.
        entity.setLinkPreviewId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageLinkPreview entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getLinkPreviewId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageLinkPreview entity) {
        // Needs a non-null entity, unlike getKey; the result is false exactly when linkPreviewId
        // is null.
        return entity.getLinkPreviewId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets the base class write into existing instances through setters, as the in-place
        // readEntity does.
        return true;
    }
    
}
