/*
 * Maps MessageFame objects to MESSAGE_FAME rows for greenDAO's AbstractDao. The key field is named
 * fameId while its column is _id, and every key method (readKey, getKey, hasKey and
 * updateKeyAfterInsert) goes through fameId. The five other columns are nullable TEXT, so each is
 * bound only when non-null and read back as null when the column is NULL. Fields keep one order
 * throughout: statement slots 1 to 6 in bindValues and cursor columns offset to offset+5 in
 * readEntity.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MESSAGE_FAME".
*/
public class MessageFameDao extends AbstractDao<MessageFame, Long> {

    public static final String TABLENAME = "MESSAGE_FAME";

    /**
     * Properties of entity MessageFame.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable. CHAT_MESSAGE.FAME_ID points at _id here.
         */
        public final static Property FameId = new Property(0, Long.class, "fameId", true, "_id");
        /**
         * Ordinals are 0-based cursor positions and bind slots are 1-based. For example, Remark
         * has ordinal 5, is bound at slot 6 and is read at offset+5.
         */
        public final static Property AppreciatedJid = new Property(1, String.class, "appreciatedJid", false, "APPRECIATED_JID");
        public final static Property AppreciatedName = new Property(2, String.class, "appreciatedName", false, "APPRECIATED_NAME");
        public final static Property Designation = new Property(3, String.class, "designation", false, "DESIGNATION");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
    }


    public MessageFameDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MessageFameDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // on an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so a MessageFame whose fields are all null can still be inserted
        // and gets a row id.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_FAME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: fameId
                "\"APPRECIATED_JID\" TEXT," + // 1: appreciatedJid
                "\"APPRECIATED_NAME\" TEXT," + // 2: appreciatedName
                "\"DESIGNATION\" TEXT," + // 3: designation
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"REMARK\" TEXT);"); // 5: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_FAME\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions here must stay the same as in the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MessageFame entity) {
        // Clearing first matters because every null field is skipped below. A reused statement
        // would otherwise carry the previous entity's remark or image URL into a row that should
        // hold NULL there.
        stmt.clearBindings();
 
        // A null fameId leaves slot 1 NULL, so SQLite assigns the id. A non-null fameId is
        // inserted as given, and a plain insert with an id already in the table fails on the
        // primary key.
        Long fameId = entity.getFameId();
        if (fameId != null) {
            stmt.bindLong(1, fameId);
        }
 
        String appreciatedJid = entity.getAppreciatedJid();
        if (appreciatedJid != null) {
            stmt.bindString(2, appreciatedJid);
        }
 
        String appreciatedName = entity.getAppreciatedName();
        if (appreciatedName != null) {
            stmt.bindString(3, appreciatedName);
        }
 
        String designation = entity.getDesignation();
        if (designation != null) {
            stmt.bindString(4, designation);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null fameId lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageFame entity) {
        // Mirrors the DatabaseStatement overload above slot for slot. greenDAO chooses the
        // overload by statement type, so both must change together.
        stmt.clearBindings();
 
        Long fameId = entity.getFameId();
        if (fameId != null) {
            stmt.bindLong(1, fameId);
        }
 
        String appreciatedJid = entity.getAppreciatedJid();
        if (appreciatedJid != null) {
            stmt.bindString(2, appreciatedJid);
        }
 
        String appreciatedName = entity.getAppreciatedName();
        if (appreciatedName != null) {
            stmt.bindString(3, appreciatedName);
        }
 
        String designation = entity.getDesignation();
        if (designation != null) {
            stmt.bindString(4, designation);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, so the key is read from
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageFame readEntity(Cursor cursor, int offset) {
        // The six-argument constructor takes its arguments in column order; a NULL column becomes
        // a null field rather than an empty string.
        MessageFame entity = new MessageFame( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fameId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appreciatedJid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appreciatedName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // designation
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageFame entity, int offset) {
        // Refills an existing object in place, with the same column order as the constructor call
        // above.
        entity.setFameId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppreciatedJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppreciatedName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesignation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageFame entity, long rowId) {
        // Writes the row id SQLite assigned into fameId, so the same object can later be updated
        // or deleted by key.
        entity.setFameId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageFame entity) {
        // Returns null for a null entity as well as for one not yet inserted.
        if(entity != null) {
            return entity.getFameId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageFame entity) {
        // Only a null fameId counts as unsaved; 0 is treated as a real key.
        return entity.getFameId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update a stored fame row by its fameId.
        return true;
    }
    
}
