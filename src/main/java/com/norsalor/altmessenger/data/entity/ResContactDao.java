/*
 * Maps ResContact objects to rows of the RES_CONTACT table through greenDAO's AbstractDao.
 * AbstractDao calls bindValues to fill insert and update statements and readKey or readEntity to
 * rebuild objects from cursor rows. Every text field is stored as is or as NULL, and the boolean
 * active flag is stored as an integer. The Properties ordinals, the CREATE TABLE columns, the
 * 1-based bind slots and the 0-based cursor offsets must keep the same order, so adding a field
 * means changing all four together.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "RES_CONTACT".
*/
public class ResContactDao extends org.greenrobot.greendao.AbstractDao<ResContact, Long> {

    public static final String TABLENAME = "RES_CONTACT";

/** Properties of entity ResContact.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the _id column, and greenDAO reads keys from
         * this position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Domain = new Property(1, String.class, "domain", false, "DOMAIN");
        public final static Property Jid = new Property(2, String.class, "jid", false, "JID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Designation = new Property(4, String.class, "designation", false, "DESIGNATION");
        /**
         * The CREATE TABLE text quotes every column name, which lets DESC, an SQL keyword, serve
         * as a column name.
         */
        public final static Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ColorCode = new Property(7, String.class, "colorCode", false, "COLOR_CODE");
        /**
         * A boolean stored in an INTEGER column: true is written as 1 and false as 0, and any
         * nonzero value reads back as true.
         */
        public final static Property Active = new Property(8, boolean.class, "active", false, "ACTIVE");
    }


    public ResContactDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ResContactDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        db.execSQL("CREATE TABLE " + constraint + "\"RES_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOMAIN\" TEXT," + // 1: domain
                "\"JID\" TEXT," + // 2: jid
                "\"NAME\" TEXT," + // 3: name
                "\"DESIGNATION\" TEXT," + // 4: designation
                "\"DESC\" TEXT," + // 5: desc
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"COLOR_CODE\" TEXT," + // 7: colorCode
                "\"ACTIVE\" INTEGER NOT NULL );"); // 8: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RES_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ResContact entity) {
        // Cleared first because null fields are skipped rather than bound; without it a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, so slot n matches Properties ordinal n-1; a null id leaves slot 1
            // NULL so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(2, domain);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String designation = entity.getDesignation();
        if (designation != null) {
            stmt.bindString(5, designation);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String colorCode = entity.getColorCode();
        if (colorCode != null) {
            stmt.bindString(8, colorCode);
        }
        // ACTIVE is always bound, as 1L or 0L, so the NOT NULL column never receives NULL.
        stmt.bindLong(9, entity.getActive() ? 1L: 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ResContact entity) {
        // Same slot order and null handling as the DatabaseStatement variant; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(2, domain);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String designation = entity.getDesignation();
        if (designation != null) {
            stmt.bindString(5, designation);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String colorCode = entity.getColorCode();
        if (colorCode != null) {
            stmt.bindString(8, colorCode);
        }
        stmt.bindLong(9, entity.getActive() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, and column 0 relative to it is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ResContact readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches columns 0 to 8; each
        // text column maps NULL to null.
        ResContact entity = new ResContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // domain
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // designation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // colorCode
            cursor.getShort(offset + 8) != 0 // active
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ResContact entity, int offset) {
        // Refills an existing object in place, with the same offsets and null handling as the
        // constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDomain(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesignation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColorCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Reads ACTIVE as a short and treats any nonzero value as true; for example 1 gives true
        // and 0 gives false.
        entity.setActive(cursor.getShort(offset + 8) != 0);
     }
    
    @Override
    public final Long updateKeyAfterInsert(ResContact entity, long rowId) {
        // Stores the SQLite row id in the entity after insert, so later updates and deletes by key
        // target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ResContact entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResContact entity) {
        // A null id means no row id has been assigned yet; a null entity throws here, unlike in
        // getKey.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
