/*
 * Maps MessagePoll objects to rows of the MESSAGE_POLL table through greenDAO's AbstractDao. Nine
 * columns share one order across the table definition, the 1-based bind indexes, the 0-based
 * cursor offsets and the Properties ordinals. Booleans are stored as 1 or 0. The selected option
 * list is turned into JSON text by an IntegerListJsonConverter on write and parsed back on read.
 * When built with a session, the DAO hands that session to each attached poll, so its lazy choices
 * and its delete, refresh and update methods work.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.chat.convert.IntegerListJsonConverter;
import app.util2.TextHelpers;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;

public class MessagePollDao extends AbstractDao<MessagePoll, Long> {
    public static final String TABLENAME = "MESSAGE_POLL";

    /**
     * Stays null with the one-argument constructor. Entities attached through such a DAO then get
     * a null session, and their getChoices throws.
     */
    private DaoSession daoSession;

    /**
     * One converter serves both the write and read paths, so stored text is always parsed with the
     * format that produced it.
     */
    private final IntegerListJsonConverter selectedOptionIdsConverter = new IntegerListJsonConverter();

    public MessagePollDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public MessagePollDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LIMIT is an SQL keyword, and quoting lets it serve as a column name. Apart from _id,
        // only POLL_STANZA_ID, SELECTED_OPTION_IDS and EXPIRY_TIME allow NULL, which matches the
        // null checks in bindValues and readEntity.
        TextHelpers.concatAndDispatch("CREATE TABLE ",constraint,"\"MESSAGE_POLL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"IS_SUBMITTED\" INTEGER NOT NULL ,\"LIMIT\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"POLL_STANZA_ID\" TEXT," + // 4: pollStanzaId
                "\"SELECTED_OPTION_IDS\" TEXT," + // 5: selectedOptionIds
                "\"EXPIRY_TIME\" INTEGER," + // 6: expiryTime
                "\"IS_CREATOR\" INTEGER NOT NULL ," + // 7: isCreator
                "\"TOTAL_VOTE_COUNT\" INTEGER NOT NULL );",db);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        TextHelpers.appendAndDispatch(TextHelpers.newBuilderFromString("DROP TABLE "), ifExists ? "IF EXISTS " : "",
                "\"MESSAGE_POLL\"", db);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessagePoll entity) {
        // Clears values left from the previous entity. Without it, a null pollStanzaId, option
        // list or expiry would keep the prior poll's value instead of becoming NULL.
        stmt.clearBindings();

        Long pollId = entity.getPollId();
        if (pollId != null) {
            // With index 1 unbound, SQLite assigns a fresh _id on insert.
            stmt.bindLong(1, pollId);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getIsSubmitted() ? 1L : 0L);
        stmt.bindLong(3, entity.getLimit());
        stmt.bindLong(4, entity.getStatus());

        String pollStanzaId = entity.getPollStanzaId();
        if (pollStanzaId != null) {
            stmt.bindString(5, pollStanzaId);
        }

        List<Integer> selectedOptionIds = entity.getSelectedOptionIds();
        if (selectedOptionIds != null) {
            // The list is stored as the converter's text and read back only through the same
            // converter's fromJson.
            stmt.bindString(6, selectedOptionIdsConverter.toJson(selectedOptionIds));
        }

        Long expiryTime = entity.getExpiryTime();
        if (expiryTime != null) {
            stmt.bindLong(7, expiryTime);
        }
        stmt.bindLong(8, entity.getIsCreator() ? 1L: 0L);
        stmt.bindLong(9, entity.getTotalVoteCount());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessagePoll entity) {
        stmt.clearBindings();

        Long pollId = entity.getPollId();
        if (pollId != null) {
            stmt.bindLong(1, pollId);
        }
        stmt.bindLong(2, entity.getIsSubmitted() ? 1L : 0L);
        stmt.bindLong(3, entity.getLimit());
        stmt.bindLong(4, entity.getStatus());

        String pollStanzaId = entity.getPollStanzaId();
        if (pollStanzaId != null) {
            stmt.bindString(5, pollStanzaId);
        }

        List<Integer> selectedOptionIds = entity.getSelectedOptionIds();
        if (selectedOptionIds != null) {
            stmt.bindString(6, selectedOptionIdsConverter.toJson(selectedOptionIds));
        }

        Long expiryTime = entity.getExpiryTime();
        if (expiryTime != null) {
            stmt.bindLong(7, expiryTime);
        }
        stmt.bindLong(8, entity.getIsCreator() ? 1L : 0L);
        stmt.bindLong(9, entity.getTotalVoteCount());

    }

    @Override
    public final void attachEntity(MessagePoll entity) {
        super.attachEntity(entity);
        // The session goes to the entity after the base attach, so the entity's getChoices,
        // delete, refresh and update can reach the database.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessagePoll readEntity(Cursor cursor, int offset) {
        // Unmapped fields such as question, choices and group data stay at their defaults in the
        // new object.
        MessagePoll entity = new MessagePoll(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pollId
                cursor.getShort(offset + 1) != 0, // isSubmitted
                cursor.getInt(offset + 2), // limit
                cursor.getInt(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pollStanzaId
                cursor.isNull(offset + 5) ? null : selectedOptionIdsConverter.fromJson(cursor.getString(offset + 5)), // selectedOptionIds
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // expiryTime
                cursor.getShort(offset + 7) != 0, // isCreator
                cursor.getInt(offset + 8) // totalVoteCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessagePoll entity, int offset) {
        // Overwrites the stored fields of an existing instance, as refresh does; unmapped fields
        // and an already loaded choice list stay unchanged.
        entity.setPollId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsSubmitted(cursor.getShort(offset + 1) != 0);
        entity.setLimit(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setPollStanzaId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSelectedOptionIds(cursor.isNull(offset + 5) ? null : selectedOptionIdsConverter.fromJson(cursor.getString(offset + 5)));
        entity.setExpiryTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsCreator(cursor.getShort(offset + 7) != 0);
        entity.setTotalVoteCount(cursor.getInt(offset + 8));
    }

    @Override
    public final Long updateKeyAfterInsert(MessagePoll entity, long rowId) {
        // Copies the SQLite row id into pollId so later update, delete and getChoices use the
        // right key.
        entity.setPollId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessagePoll entity) {
        if (entity != null) {
            return entity.getPollId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessagePoll entity) {
        // A null entity throws here, unlike getKey.
        return entity.getPollId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        public static final Property PollId = new Property(0, Long.class, "pollId", true, "_id");
        public static final Property IsSubmitted = new Property(1, boolean.class, "isSubmitted", false, "IS_SUBMITTED");
        public static final Property Limit = new Property(2, int.class, "limit", false, "LIMIT");
        public static final Property Status = new Property(3, int.class, "status", false, "STATUS");
        public static final Property PollStanzaId = new Property(4, String.class, "pollStanzaId", false, "POLL_STANZA_ID");
        /**
         * Typed as String because the column holds JSON text, not the list itself.
         */
        public static final Property SelectedOptionIds = new Property(5, String.class, "selectedOptionIds", false, "SELECTED_OPTION_IDS");
        public static final Property ExpiryTime = new Property(6, Long.class, "expiryTime", false, "EXPIRY_TIME");
        public static final Property IsCreator = new Property(7, boolean.class, "isCreator", false, "IS_CREATOR");
        public static final Property TotalVoteCount = new Property(8, int.class, "totalVoteCount", false, "TOTAL_VOTE_COUNT");
    }



}
