/*
 * Maps GroupInfo objects to rows of the GROUP_INFO table for greenDAO's AbstractDao, which calls
 * these overrides when it inserts, loads or updates entities. bindValues writes the entity's
 * fields to statement slots 1 to 4, and readEntity reads them back from cursor columns offset to
 * offset+3. Both use the same order as the Properties ordinals and the CREATE TABLE columns, so
 * all three must change together. The _id column is the key: a null id lets SQLite pick the row id
 * on insert, and updateKeyAfterInsert then copies it into the entity.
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
 * DAO for table "GROUP_INFO".
*/
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals are 0-based cursor positions, while statement bind slots are 1-based,
         * so ordinal n is bound at slot n+1. For example, MembersInfoHash has ordinal 3, is bound
         * at slot 4 and is read at offset+3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupJid = new Property(1, String.class, "groupJid", false, "GROUP_JID");
        public final static Property BasicInfoHash = new Property(2, long.class, "basicInfoHash", false, "BASIC_INFO_HASH");
        public final static Property MembersInfoHash = new Property(3, long.class, "membersInfoHash", false, "MEMBERS_INFO_HASH");
    }


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so running it
        // when the table already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both hashes are primitive longs, so their columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_JID\" TEXT," + // 1: groupJid
                "\"BASIC_INFO_HASH\" INTEGER NOT NULL ," + // 2: basicInfoHash
                "\"MEMBERS_INFO_HASH\" INTEGER NOT NULL );"); // 3: membersInfoHash
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Clearing first matters because a null id or groupJid is skipped below. Without it, a
        // reused statement would keep the previous entity's value in that slot instead of NULL;
        // for example, an entity with groupJid null would be stored under the last bound jid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupJid = entity.getGroupJid();
        if (groupJid != null) {
            stmt.bindString(2, groupJid);
        }
        // The two hashes are primitives, so they are always bound; a GroupInfo made with the
        // no-argument constructor is stored with 0 in both.
        stmt.bindLong(3, entity.getBasicInfoHash());
        stmt.bindLong(4, entity.getMembersInfoHash());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupJid = entity.getGroupJid();
        if (groupJid != null) {
            stmt.bindString(2, groupJid);
        }
        stmt.bindLong(3, entity.getBasicInfoHash());
        stmt.bindLong(4, entity.getMembersInfoHash());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is always read
        // from the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // The four-argument constructor takes its arguments in column order, so cursor column
        // offset+k feeds parameter k+1. A NULL _id or GROUP_JID stays null rather than becoming 0
        // or an empty string.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupJid
            cursor.getLong(offset + 2), // basicInfoHash
            cursor.getLong(offset + 3) // membersInfoHash
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Refills an existing object in place with the same column order, for callers that reuse
        // an entity instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBasicInfoHash(cursor.getLong(offset + 2));
        entity.setMembersInfoHash(cursor.getLong(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // Called with the row id SQLite assigned on insert, so an entity inserted with a null id
        // now carries its key and a later update targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        // Only null means "no key"; an id of 0 still counts as a key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
