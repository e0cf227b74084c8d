/*
 * Maps ContactDetail objects to rows of the CONTACT_DETAIL SQLite table and back, as a greenDAO
 * AbstractDao keyed by a Long id. Each entry in Properties has an ordinal that is also its column
 * position in createTable and its cursor offset in readEntity. Both bindValues overloads write
 * that same field at ordinal plus one, because statement parameters are 1-based. Writes go from
 * the entity through bindValues into an insert or update statement, and reads go from a cursor row
 * through readEntity, either into a new object or into an existing one. The two converter fields
 * are shared by binding and reading, so the chat and group type enums are stored as integers and
 * restored by the inverse call, and updateKeyAfterInsert copies the new row id back into the
 * entity after an insert.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.GroupType;

import app.chat.convert.ChatTypeConverter;
import app.chat.convert.GroupTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_DETAIL".
*/
public class ContactDetailDao extends AbstractDao<ContactDetail, Long> {

    /**
     * createTable and dropTable spell this name out as literals instead of using the constant, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CONTACT_DETAIL";

    /**
     * Properties of entity ContactDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property has the primary-key flag set to true, and it maps to the "_id" column
         * rather than an upper-case name; the ordinal 0 here is why readKey reads the key at
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property ImageOriginalUrl = new Property(2, String.class, "imageOriginalUrl", false, "IMAGE_ORIGINAL_URL");
        public final static Property Domain = new Property(3, String.class, "domain", false, "DOMAIN");
        public final static Property ColorCode = new Property(4, String.class, "colorCode", false, "COLOR_CODE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Designation = new Property(6, String.class, "designation", false, "DESIGNATION");
        public final static Property Mobile = new Property(7, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property About = new Property(10, String.class, "about", false, "ABOUT");
        public final static Property FacebookId = new Property(11, String.class, "facebookId", false, "FACEBOOK_ID");
        public final static Property TwitterId = new Property(12, String.class, "twitterId", false, "TWITTER_ID");
        public final static Property LinkedInId = new Property(13, String.class, "linkedInId", false, "LINKED_IN_ID");
        /**
         * Ordinals 14 to 21 and 26 to 30 use primitive types and match NOT NULL columns;
         * bindValues writes them unconditionally and readEntity reads them without an isNull
         * check.
         */
        public final static Property Timestamp = new Property(14, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property FameCount = new Property(15, int.class, "fameCount", false, "FAME_COUNT");
        public final static Property PollCount = new Property(16, int.class, "pollCount", false, "POLL_COUNT");
        public final static Property TaskCount = new Property(17, int.class, "taskCount", false, "TASK_COUNT");
        public final static Property CTaskCount = new Property(18, int.class, "cTaskCount", false, "C_TASK_COUNT");
        public final static Property CreatedAt = new Property(19, long.class, "createdAt", false, "CREATED_AT");
        public final static Property IsAdmin = new Property(20, boolean.class, "isAdmin", false, "IS_ADMIN");
        public final static Property TotalMembersCount = new Property(21, int.class, "totalMembersCount", false, "TOTAL_MEMBERS_COUNT");
        public final static Property Goals = new Property(22, String.class, "goals", false, "GOALS");
        public final static Property Objective = new Property(23, String.class, "objective", false, "OBJECTIVE");
        /**
         * These two Integer properties hold enum codes, not the enums themselves; a null enum on
         * the entity leaves the column NULL, and a NULL column reads back as a null enum.
         */
        public final static Property ChatType = new Property(24, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property GroupType = new Property(25, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property Active = new Property(26, boolean.class, "active", false, "ACTIVE");
        public final static Property CanReply = new Property(27, boolean.class, "canReply", false, "CAN_REPLY");
        public final static Property Blocked = new Property(28, boolean.class, "blocked", false, "BLOCKED");
        public final static Property MuteUntilTs = new Property(29, long.class, "muteUntilTs", false, "MUTE_UNTIL_TS");
        public final static Property IsModerator = new Property(30, boolean.class, "isModerator", false, "IS_MODERATOR");
        /**
         * Adding a field after this one means giving it ordinal 32, a column at the end of
         * createTable, bind position 33 in both bindValues methods, and cursor offset + 32 in both
         * readEntity methods; a mismatch silently shifts values into the wrong fields.
         */
        public final static Property EmpCode = new Property(31, String.class, "empCode", false, "EMP_CODE");
    }

    /**
     * Each DAO instance owns one converter of each kind and uses it for both the write and the
     * read direction, so the stored integer and the restored enum always go through the same pair
     * of calls.
     */
    private final ChatTypeConverter chatTypeConverter = new ChatTypeConverter();
    private final GroupTypeConverter groupTypeConverter = new GroupTypeConverter();

    /**
     * Builds the DAO from greenDAO's per-table configuration without a session.
     */
    public ContactDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also passes the owning DaoSession up to
     * AbstractDao.
     */
    public ContactDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Properties ordinals exactly. AUTOINCREMENT keeps
        // SQLite from reusing the ids of deleted rows. Because JID is UNIQUE, a plain insert of a
        // second row with the same jid fails, though SQLite lets several rows keep a NULL jid.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JID\" TEXT UNIQUE ," + // 1: jid
                "\"IMAGE_ORIGINAL_URL\" TEXT," + // 2: imageOriginalUrl
                "\"DOMAIN\" TEXT," + // 3: domain
                "\"COLOR_CODE\" TEXT," + // 4: colorCode
                "\"NAME\" TEXT," + // 5: name
                "\"DESIGNATION\" TEXT," + // 6: designation
                "\"MOBILE\" TEXT," + // 7: mobile
                "\"EMAIL\" TEXT," + // 8: email
                "\"STATUS\" TEXT," + // 9: status
                "\"ABOUT\" TEXT," + // 10: about
                "\"FACEBOOK_ID\" TEXT," + // 11: facebookId
                "\"TWITTER_ID\" TEXT," + // 12: twitterId
                "\"LINKED_IN_ID\" TEXT," + // 13: linkedInId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 14: timestamp
                "\"FAME_COUNT\" INTEGER NOT NULL ," + // 15: fameCount
                "\"POLL_COUNT\" INTEGER NOT NULL ," + // 16: pollCount
                "\"TASK_COUNT\" INTEGER NOT NULL ," + // 17: taskCount
                "\"C_TASK_COUNT\" INTEGER NOT NULL ," + // 18: cTaskCount
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 19: createdAt
                "\"IS_ADMIN\" INTEGER NOT NULL ," + // 20: isAdmin
                "\"TOTAL_MEMBERS_COUNT\" INTEGER NOT NULL ," + // 21: totalMembersCount
                "\"GOALS\" TEXT," + // 22: goals
                "\"OBJECTIVE\" TEXT," + // 23: objective
                "\"CHAT_TYPE\" INTEGER," + // 24: chatType
                "\"GROUP_TYPE\" INTEGER," + // 25: groupType
                "\"ACTIVE\" INTEGER NOT NULL ," + // 26: active
                "\"CAN_REPLY\" INTEGER NOT NULL ," + // 27: canReply
                "\"BLOCKED\" INTEGER NOT NULL ," + // 28: blocked
                "\"MUTE_UNTIL_TS\" INTEGER NOT NULL ," + // 29: muteUntilTs
                "\"IS_MODERATOR\" INTEGER NOT NULL ," + // 30: isModerator
                "\"EMP_CODE\" TEXT);"); // 31: empCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail instead of doing nothing.
        String sql = ifExists ? "DROP TABLE IF EXISTS " : "DROP TABLE ";
        db.execSQL(sql + "\"CONTACT_DETAIL\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ContactDetail entity) {
        // Statements are reused for many entities, so the old bindings are cleared first. Each
        // nullable field below is skipped when null, and that only leaves a SQL NULL if the
        // previous entity's value is gone.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next _id on insert;
        // updateKeyAfterInsert then copies that id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows the same pattern: it is bound only when non-null, at its
        // ordinal plus one, so jid (ordinal 1) goes to parameter 2.
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String imageOriginalUrl = entity.getImageOriginalUrl();
        if (imageOriginalUrl != null) {
            stmt.bindString(3, imageOriginalUrl);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(4, domain);
        }
 
        String colorCode = entity.getColorCode();
        if (colorCode != null) {
            stmt.bindString(5, colorCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String designation = entity.getDesignation();
        if (designation != null) {
            stmt.bindString(7, designation);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(8, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(11, about);
        }
 
        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(12, facebookId);
        }
 
        String twitterId = entity.getTwitterId();
        if (twitterId != null) {
            stmt.bindString(13, twitterId);
        }
 
        String linkedInId = entity.getLinkedInId();
        if (linkedInId != null) {
            stmt.bindString(14, linkedInId);
        }
        // The primitive fields cannot be null, so they are bound unconditionally; the ints widen
        // to long for bindLong.
        stmt.bindLong(15, entity.getTimestamp());
        stmt.bindLong(16, entity.getFameCount());
        stmt.bindLong(17, entity.getPollCount());
        stmt.bindLong(18, entity.getTaskCount());
        stmt.bindLong(19, entity.getCTaskCount());
        stmt.bindLong(20, entity.getCreatedAt());
        // Booleans are stored as 1 or 0 because SQLite has no boolean type; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(21, entity.getIsAdmin() ? 1L: 0L);
        stmt.bindLong(22, entity.getTotalMembersCount());
 
        String goals = entity.getGoals();
        if (goals != null) {
            stmt.bindString(23, goals);
        }
 
        String objective = entity.getObjective();
        if (objective != null) {
            stmt.bindString(24, objective);
        }
 
        // The chat type is stored as the integer chatTypeConverter.toValue returns; readEntity
        // feeds that integer back through chatTypeConverter.fromValue.
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(25, chatTypeConverter.toValue(chatType).intValue());
        }
 
        GroupType groupType = entity.getGroupType();
        if (groupType != null) {
            // Unlike the chat type, the group type is stored through the enum's own getVal and
            // read back through GroupType.getEnum; changing one side of either pair breaks round
            // trips.
            stmt.bindLong(26, groupType.getVal());
        }
        // The four flags at ordinals 26, 27, 28 and 30 use the same 1/0 encoding, with the long
        // muteUntilTs bound between them at position 30.
        stmt.bindLong(27, entity.getActive() ? 1L: 0L);
        stmt.bindLong(28, entity.getCanReply() ? 1L: 0L);
        stmt.bindLong(29, entity.getBlocked() ? 1L: 0L);
        stmt.bindLong(30, entity.getMuteUntilTs());
        stmt.bindLong(31, entity.getIsModerator() ? 1L: 0L);
 
        // empCode is the last column, ordinal 31, so it binds to parameter 32, the highest
        // position either overload uses.
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(32, empCode);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ContactDetail entity) {
        // This overload binds the same values at the same positions into a plain Android
        // SQLiteStatement; any change to one bindValues method has to be repeated in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }
 
        String imageOriginalUrl = entity.getImageOriginalUrl();
        if (imageOriginalUrl != null) {
            stmt.bindString(3, imageOriginalUrl);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(4, domain);
        }
 
        String colorCode = entity.getColorCode();
        if (colorCode != null) {
            stmt.bindString(5, colorCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String designation = entity.getDesignation();
        if (designation != null) {
            stmt.bindString(7, designation);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(8, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
 
        String about = entity.getAbout();
        if (about != null) {
            stmt.bindString(11, about);
        }
 
        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(12, facebookId);
        }
 
        String twitterId = entity.getTwitterId();
        if (twitterId != null) {
            stmt.bindString(13, twitterId);
        }
 
        String linkedInId = entity.getLinkedInId();
        if (linkedInId != null) {
            stmt.bindString(14, linkedInId);
        }
        stmt.bindLong(15, entity.getTimestamp());
        stmt.bindLong(16, entity.getFameCount());
        stmt.bindLong(17, entity.getPollCount());
        stmt.bindLong(18, entity.getTaskCount());
        stmt.bindLong(19, entity.getCTaskCount());
        stmt.bindLong(20, entity.getCreatedAt());
        stmt.bindLong(21, entity.getIsAdmin() ? 1L: 0L);
        stmt.bindLong(22, entity.getTotalMembersCount());
 
        String goals = entity.getGoals();
        if (goals != null) {
            stmt.bindString(23, goals);
        }
 
        String objective = entity.getObjective();
        if (objective != null) {
            stmt.bindString(24, objective);
        }
 
        ChatType chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(25, chatTypeConverter.toValue(chatType).intValue());
        }
 
        GroupType groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(26, groupType.getVal());
        }
        stmt.bindLong(27, entity.getActive() ? 1L: 0L);
        stmt.bindLong(28, entity.getCanReply() ? 1L: 0L);
        stmt.bindLong(29, entity.getBlocked() ? 1L: 0L);
        stmt.bindLong(30, entity.getMuteUntilTs());
        stmt.bindLong(31, entity.getIsModerator() ? 1L: 0L);
 
        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(32, empCode);
        }
    }

    @Override
    public Long getKey(ContactDetail entity) {
        // Returns the id as the entity's key, or null when given a null entity, so a caller can
        // ask for the key of a missing object.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactDetail entity) {
        // True once the entity has an id, whether set by the caller, by readEntity, or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that an existing ContactDetail can be updated in place
        // through its setters, as the three-argument readEntity does.
        return true;
    }
    
    @Override
    public ContactDetail readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal because the entity's columns can start partway
        // through a wider cursor row; with offset 5, chatType is at column 29. Each nullable
        // column is checked with isNull first so a SQL NULL becomes a Java null and not an empty
        // or zero value.
        ContactDetail entity = new ContactDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageOriginalUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // domain
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // colorCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // designation
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // about
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // facebookId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // twitterId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // linkedInId
            cursor.getLong(offset + 14), // timestamp
            cursor.getInt(offset + 15), // fameCount
            cursor.getInt(offset + 16), // pollCount
            cursor.getInt(offset + 17), // taskCount
            cursor.getInt(offset + 18), // cTaskCount
            cursor.getLong(offset + 19), // createdAt
            cursor.getShort(offset + 20) != 0, // isAdmin
            cursor.getInt(offset + 21), // totalMembersCount
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // goals
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // objective
            cursor.isNull(offset + 24) ? null : chatTypeConverter.fromValue(cursor.getInt(offset + 24)), // chatType
            cursor.isNull(offset + 25) ? null : GroupType.getEnum(cursor.getInt(offset + 25)), // groupType
            cursor.getShort(offset + 26) != 0, // active
            cursor.getShort(offset + 27) != 0, // canReply
            cursor.getShort(offset + 28) != 0, // blocked
            cursor.getLong(offset + 29), // muteUntilTs
            cursor.getShort(offset + 30) != 0, // isModerator
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // empCode
        );
        // The new entity already holds its id from column offset + 0, so hasKey is true for it.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactDetail entity, int offset) {
        // This overload overwrites every field of an existing entity from the row instead of
        // building a new one, including the id and any fields that are NULL in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageOriginalUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDomain(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColorCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesignation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAbout(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFacebookId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTwitterId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLinkedInId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTimestamp(cursor.getLong(offset + 14));
        entity.setFameCount(cursor.getInt(offset + 15));
        entity.setPollCount(cursor.getInt(offset + 16));
        entity.setTaskCount(cursor.getInt(offset + 17));
        entity.setCTaskCount(cursor.getInt(offset + 18));
        entity.setCreatedAt(cursor.getLong(offset + 19));
        // Booleans are read as a short and compared with zero, so a stored 1 or any other non-zero
        // value becomes true and only 0 becomes false.
        entity.setIsAdmin(cursor.getShort(offset + 20) != 0);
        entity.setTotalMembersCount(cursor.getInt(offset + 21));
        entity.setGoals(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setObjective(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // The integer from column offset + 24 goes back through the same converter instance that
        // encoded it in bindValues, and only when the column is not NULL.
        entity.setChatType(cursor.isNull(offset + 24) ? null : chatTypeConverter.fromValue(cursor.getInt(offset + 24)));
        // The group type is restored with GroupType.getEnum from the integer written by getVal; a
        // NULL column leaves the field null without calling getEnum.
        entity.setGroupType(cursor.isNull(offset + 25) ? null : GroupType.getEnum(cursor.getInt(offset + 25)));
        entity.setActive(cursor.getShort(offset + 26) != 0);
        entity.setCanReply(cursor.getShort(offset + 27) != 0);
        entity.setBlocked(cursor.getShort(offset + 28) != 0);
        entity.setMuteUntilTs(cursor.getLong(offset + 29));
        entity.setIsModerator(cursor.getShort(offset + 30) != 0);
        entity.setEmpCode(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    @Override
    public final Long updateKeyAfterInsert(ContactDetail entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's row id for the inserted row is its _id,
        // so the entity gets its database key as soon as the insert returns.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
