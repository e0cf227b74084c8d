/*
 * Maps GroupMember objects to GROUP_MEMBER rows for greenDAO's AbstractDao. bindValues writes id,
 * groupJid, memJid, admin and moderator to statement slots 1 to 5, and both readEntity overloads
 * read them back from cursor columns offset to offset+4 in that order, which is also the column
 * order of createTable and the Properties ordinals. The only key is the auto-assigned _id; the
 * table declares no UNIQUE constraint on GROUP_JID and MEM_JID, so the same member can be stored
 * twice for one group.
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
 * DAO for table "GROUP_MEMBER".
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * MODERATOR is last because version 45 added it to existing tables with ALTER TABLE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupJid = new Property(1, String.class, "groupJid", false, "GROUP_JID");
        public final static Property MemJid = new Property(2, String.class, "memJid", false, "MEM_JID");
        /**
         * Admin and Moderator are int properties, so query conditions compare them as numbers; for
         * example, Admin.eq(1) matches rows whose ADMIN column holds 1.
         */
        public final static Property Admin = new Property(3, int.class, "admin", false, "ADMIN");
        public final static Property Moderator = new Property(4, int.class, "moderator", false, "MODERATOR");
    }


    public GroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADMIN and MODERATOR are NOT NULL because their fields are primitive ints, and bindValues
        // always binds them. An entity made with the no-argument constructor is therefore stored
        // with 0 in both, while GROUP_JID and MEM_JID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_JID\" TEXT," + // 1: groupJid
                "\"MEM_JID\" TEXT," + // 2: memJid
                "\"ADMIN\" INTEGER NOT NULL ," + // 3: admin
                "\"MODERATOR\" INTEGER NOT NULL );"); // 4: moderator
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // Clearing first matters because null id, groupJid and memJid are skipped below. A reused
        // statement would otherwise keep the previous member's jid in a slot that should be NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupJid = entity.getGroupJid();
        if (groupJid != null) {
            stmt.bindString(2, groupJid);
        }
 
        String memJid = entity.getMemJid();
        if (memJid != null) {
            stmt.bindString(3, memJid);
        }
        // No null check is needed for ints; any value they hold, including ones other than 0 and
        // 1, is stored unchanged.
        stmt.bindLong(4, entity.getAdmin());
        stmt.bindLong(5, entity.getModerator());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Uses the same slot layout as the DatabaseStatement overload above. greenDAO picks one
        // overload by statement type, so a change made in one must also be made in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupJid = entity.getGroupJid();
        if (groupJid != null) {
            stmt.bindString(2, groupJid);
        }
 
        String memJid = entity.getMemJid();
        if (memJid != null) {
            stmt.bindString(3, memJid);
        }
        stmt.bindLong(4, entity.getAdmin());
        stmt.bindLong(5, entity.getModerator());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor row, so the key comes from
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // The five-argument constructor takes its arguments in column order. A NULL _id, GROUP_JID
        // or MEM_JID column stays null rather than becoming 0 or an empty string.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupJid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // memJid
            cursor.getInt(offset + 3), // admin
            cursor.getInt(offset + 4) // moderator
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Refills an existing object in place, in the same column order, for callers that reuse an
        // entity instead of allocating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdmin(cursor.getInt(offset + 3));
        entity.setModerator(cursor.getInt(offset + 4));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Receives the row id SQLite assigned to the insert and stores it, so the same object can
        // later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMember entity) {
        // Only a null id counts as unsaved; any number, 0 included, is treated as an existing key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
