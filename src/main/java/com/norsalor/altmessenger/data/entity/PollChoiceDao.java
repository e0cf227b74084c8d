/*
 * Maps PollChoice objects to rows of the POLL_CHOICE table through greenDAO's AbstractDao.
 * AbstractDao calls bindValues to fill insert and update statements, and readKey and readEntity to
 * turn cursor rows back into objects. The Properties ordinals, the CREATE TABLE columns, the
 * 1-based bind slots and the 0-based cursor offsets must all keep the same order. The voter list
 * goes through a converter into one text column on write and is split on commas on read. A lazily
 * built, cached query returns the choices of one poll sorted by choice index.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.chat.convert.VoterJidsConverter;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * DAO for table "POLL_CHOICE".
*/
public class PollChoiceDao extends org.greenrobot.greendao.AbstractDao<PollChoice, Long> {

    public static final String TABLENAME = "POLL_CHOICE";

    /**
     * One converter per DAO instance, shared by both bindValues variants to turn the voter list
     * into the text written to VOTER_JIDS.
     */
    private final VoterJidsConverter voterJidsConverter = new VoterJidsConverter();
/** Properties of entity PollChoice.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the column _id rather than a CHOICE_ID column,
         * and greenDAO reads the key from this position.
         */
        public final static Property ChoiceId = new Property(0, Long.class, "choiceId", true, "_id");
        public final static Property PollId = new Property(1, Long.class, "pollId", false, "POLL_ID");
        /**
         * choiceIndex and count are primitive ints, so they have no null state and their columns
         * are NOT NULL; an unset value is stored as 0.
         */
        public final static Property ChoiceIndex = new Property(2, int.class, "choiceIndex", false, "CHOICE_INDEX");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property VoterJids = new Property(5, String.class, "voterJids", false, "VOTER_JIDS");
    }

    /**
     * Built on the first call to _queryMessagePoll_Choices and reused afterwards; the null check
     * and build run under this DAO's monitor.
     */
    private org.greenrobot.greendao.query.Query<PollChoice> messagePoll_ChoicesQuery;

    public PollChoiceDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public PollChoiceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a fresh row id, never reusing one from a
        // deleted row, whenever the key slot is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"POLL_CHOICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: choiceId
                "\"POLL_ID\" INTEGER," + // 1: pollId
                "\"CHOICE_INDEX\" INTEGER NOT NULL ," + // 2: choiceIndex
                "\"TEXT\" TEXT," + // 3: text
                "\"COUNT\" INTEGER NOT NULL ," + // 4: count
                "\"VOTER_JIDS\" TEXT);"); // 5: voterJids
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLL_CHOICE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PollChoice entity) {
        // Clearing comes first because null fields are skipped rather than bound; without it a
        // reused statement would keep the previous entity's value in that slot instead of writing
        // NULL.
        stmt.clearBindings();
 
        Long choiceId = entity.getChoiceId();
        if (choiceId != null) {
            // Bind slots are 1-based, so slot n holds Properties ordinal n-1; a null choiceId
            // leaves slot 1 NULL so SQLite generates the key on insert.
            stmt.bindLong(1, choiceId);
        }
 
        Long pollId = entity.getPollId();
        if (pollId != null) {
            stmt.bindLong(2, pollId);
        }
        // Primitive fields have no null case and are bound unconditionally.
        stmt.bindLong(3, entity.getChoiceIndex());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        stmt.bindLong(5, entity.getCount());
 
        List<String> voterJids = entity.getVoterJids();
        if (voterJids != null) {
            // A null list leaves VOTER_JIDS NULL, which readEntity turns back into a null list.
            stmt.bindString(6, voterJidsConverter.toValue(voterJids));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PollChoice entity) {
        // Same slot order and null handling as the DatabaseStatement variant, for the framework
        // SQLiteStatement; the two must change together to keep columns aligned.
        stmt.clearBindings();
 
        Long choiceId = entity.getChoiceId();
        if (choiceId != null) {
            stmt.bindLong(1, choiceId);
        }
 
        Long pollId = entity.getPollId();
        if (pollId != null) {
            stmt.bindLong(2, pollId);
        }
        stmt.bindLong(3, entity.getChoiceIndex());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        stmt.bindLong(5, entity.getCount());
 
        List<String> voterJids = entity.getVoterJids();
        if (voterJids != null) {
            stmt.bindString(6, voterJidsConverter.toValue(voterJids));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so column 0 relative to it is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PollChoice readEntity(Cursor cursor, int offset) {
        // voter jids are stored as one comma-separated string
        List<String> voterJids = null;
        // For example, a stored value of "a@x,b@x" becomes the two-element list [a@x, b@x];
        // Arrays.asList returns a fixed-size list, so adding or removing voters on it throws
        // UnsupportedOperationException.
        if (!cursor.isNull(offset + 5)) {
            String joinedVoterJids = cursor.getString(offset + 5);
            if (joinedVoterJids != null) {
                voterJids = Arrays.asList(joinedVoterJids.split(","));
            }
        }
        // Arguments follow the constructor's parameter order, which matches columns 0 to 5.
        PollChoice entity = new PollChoice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // choiceId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pollId
            cursor.getInt(offset + 2), // choiceIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.getInt(offset + 4), // count
            voterJids // voterJids
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PollChoice entity, int offset) {
        // Refills an existing entity in place, with the same offsets and null handling as the
        // constructing variant, so both paths yield equal field values.
        entity.setChoiceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPollId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChoiceIndex(cursor.getInt(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        // voter jids are stored as one comma-separated string
        List<String> voterJids = null;
        if (!cursor.isNull(offset + 5)) {
            String joinedVoterJids = cursor.getString(offset + 5);
            if (joinedVoterJids != null) {
                voterJids = Arrays.asList(joinedVoterJids.split(","));
            }
        }
        entity.setVoterJids(voterJids);
     }
    
    @Override
    public final Long updateKeyAfterInsert(PollChoice entity, long rowId) {
        // Writes the SQLite row id back into the entity after insert, so a later update or delete
        // by key targets the new row.
        entity.setChoiceId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PollChoice entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getChoiceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PollChoice entity) {
        // Unlike getKey, a null entity here throws NullPointerException; a null choiceId means no
        // row id has been assigned yet.
        return entity.getChoiceId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the choices of a message poll, ordered by choice index. */
    public List<PollChoice> _queryMessagePoll_Choices(Long pollId) {
        // The lock covers only the lazy build, so concurrent first calls still create the shared
        // query once.
        synchronized (this) {
            if (messagePoll_ChoicesQuery == null) {
                QueryBuilder<PollChoice> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the built query; the actual poll id
                // is set on each call below.
                queryBuilder.where(Properties.PollId.eq(null));
                // Uses greenDAO's table alias T, so choices come back with CHOICE_INDEX 0, 1, 2 in
                // ascending order.
                queryBuilder.orderRaw("T.'CHOICE_INDEX' ASC");
                messagePoll_ChoicesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance tied to the calling thread, so setting its
        // parameter cannot race with other threads using the shared cached query.
        org.greenrobot.greendao.query.Query<PollChoice> query = messagePoll_ChoicesQuery.forCurrentThread();
        // parameter 0 must not be the limit or offset slot
        // The id goes in as its decimal text, e.g. 42 becomes "42". A null pollId sets the first
        // argument to null.
        query.setParameter(0, pollId);
        // Runs the query and loads every matching row into memory at once.
        return query.list();
    }

}
