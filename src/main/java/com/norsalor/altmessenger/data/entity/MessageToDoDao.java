/*
 * Maps MessageToDo objects to rows of the MESSAGE_TO_DO table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues overloads copy an entity's
 * fields into an insert or update statement, and readKey and the readEntity methods turn a cursor
 * row back into an object. One column order links them all: Property ordinals 0 to 13, the CREATE
 * TABLE columns, bind positions 1 to 14 and cursor offsets 0 to 13 all name the same fields, so
 * adding or moving a column means changing every one of these places together. After an insert,
 * updateKeyAfterInsert puts the generated row id into the entity.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MESSAGE_TO_DO".
*/
public class MessageToDoDao extends AbstractDao<MessageToDo, Long> {

    /**
     * Holds the same name that createTable and dropTable write out literally, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "MESSAGE_TO_DO";

    /**
     * Properties of entity MessageToDo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable and the MessageToDo constructor.
         * CHAT_MESSAGE.TO_DO_TASK_ID points at _id here.
         */
        public final static Property ToDoTaskId = new Property(0, Long.class, "toDoTaskId", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property TaskName = new Property(2, String.class, "taskName", false, "TASK_NAME");
        /**
         * Column names are used exactly as written, TASK_ASIGNEE here and TASK_ASSIGNEE_ID on the
         * next line, so hand-written SQL must spell them the same way.
         */
        public final static Property TaskAsignee = new Property(3, String.class, "taskAsignee", false, "TASK_ASIGNEE");
        public final static Property TaskAssigneeId = new Property(4, String.class, "taskAssigneeId", false, "TASK_ASSIGNEE_ID");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property Creator = new Property(7, String.class, "creator", false, "CREATOR");
        public final static Property CreatorJid = new Property(8, String.class, "creatorJid", false, "CREATOR_JID");
        public final static Property MessageType = new Property(9, String.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * The only primitive-typed property, so timeStamp can't be null while every other field
         * can.
         */
        public final static Property TimeStamp = new Property(10, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property ConversationId = new Property(11, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property StanzaId = new Property(12, String.class, "stanzaId", false, "STANZA_ID");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
    }


    public MessageToDoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MessageToDoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME_STAMP is NOT NULL because timeStamp is a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_TO_DO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: toDoTaskId
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"TASK_NAME\" TEXT," + // 2: taskName
                "\"TASK_ASIGNEE\" TEXT," + // 3: taskAsignee
                "\"TASK_ASSIGNEE_ID\" TEXT," + // 4: taskAssigneeId
                "\"START_TIME\" TEXT," + // 5: startTime
                "\"END_TIME\" TEXT," + // 6: endTime
                "\"CREATOR\" TEXT," + // 7: creator
                "\"CREATOR_JID\" TEXT," + // 8: creatorJid
                "\"MESSAGE_TYPE\" TEXT," + // 9: messageType
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 10: timeStamp
                "\"CONVERSATION_ID\" TEXT," + // 11: conversationId
                "\"STANZA_ID\" TEXT," + // 12: stanzaId
                "\"REMARK\" TEXT);"); // 13: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the SQL reads DROP TABLE IF EXISTS "MESSAGE_TO_DO", so a missing
        // table is not an error; either way every stored to-do row is gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_TO_DO\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions here must stay the same as in the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MessageToDo entity) {
        // A reused statement keeps earlier bindings, so without this a null field, which is
        // skipped below, would be written with the previous entity's value.
        stmt.clearBindings();
 
        Long toDoTaskId = entity.getToDoTaskId();
        if (toDoTaskId != null) {
            stmt.bindLong(1, toDoTaskId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(3, taskName);
        }
 
        String taskAsignee = entity.getTaskAsignee();
        if (taskAsignee != null) {
            stmt.bindString(4, taskAsignee);
        }
 
        String taskAssigneeId = entity.getTaskAssigneeId();
        if (taskAssigneeId != null) {
            stmt.bindString(5, taskAssigneeId);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }
 
        String creatorJid = entity.getCreatorJid();
        if (creatorJid != null) {
            stmt.bindString(9, creatorJid);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(10, messageType);
        }
        // No null check because getTimeStamp returns a primitive long; a timestamp never set goes
        // in as 0 and still satisfies NOT NULL.
        stmt.bindLong(11, entity.getTimeStamp());
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(12, conversationId);
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(13, stanzaId);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            // Fourteen is the last column; a new field would take bind 15 here and in the other
            // overload, plus offset 14 in both readEntity methods and ordinal 14 in Properties.
            stmt.bindString(14, remark);
        }
    }

    /**
     * Null fields are skipped, so after clearBindings they go in as NULL. A null toDoTaskId lets
     * AUTOINCREMENT assign the row id.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageToDo entity) {
        // Same clearing as in the DatabaseStatement overload, needed for the same reason.
        stmt.clearBindings();
 
        Long toDoTaskId = entity.getToDoTaskId();
        if (toDoTaskId != null) {
            stmt.bindLong(1, toDoTaskId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(3, taskName);
        }
 
        String taskAsignee = entity.getTaskAsignee();
        if (taskAsignee != null) {
            stmt.bindString(4, taskAsignee);
        }
 
        String taskAssigneeId = entity.getTaskAssigneeId();
        if (taskAssigneeId != null) {
            stmt.bindString(5, taskAssigneeId);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }
 
        String creatorJid = entity.getCreatorJid();
        if (creatorJid != null) {
            stmt.bindString(9, creatorJid);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(10, messageType);
        }
        // As above, timeStamp is bound every time, keeping the NOT NULL column filled.
        stmt.bindLong(11, entity.getTimeStamp());
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(12, conversationId);
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(13, stanzaId);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id to get the key without building the entity; offset is the cursor index of
        // this table's first column, so it is 0 unless other columns come first in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageToDo readEntity(Cursor cursor, int offset) {
        // Arguments reach the MessageToDo constructor in ordinal order, so its parameters must
        // keep the column order; timeStamp at offset + 10 is read with getLong alone since the
        // column can't hold NULL.
        MessageToDo entity = new MessageToDo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // toDoTaskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskAsignee
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskAssigneeId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creator
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // creatorJid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // messageType
            cursor.getLong(offset + 10), // timeStamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // conversationId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // stanzaId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageToDo entity, int offset) {
        // Overwrites every field of the given object, key included, so it ends up matching what
        // readEntity(cursor, offset) would build from the same row.
        entity.setToDoTaskId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskAsignee(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskAssigneeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreator(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatorJid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Like the constructor path, the primitive timestamp is read with no isNull check.
        entity.setTimeStamp(cursor.getLong(offset + 10));
        entity.setConversationId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStanzaId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageToDo entity, long rowId) {
        entity.setToDoTaskId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageToDo entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getToDoTaskId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageToDo entity) {
        return entity.getToDoTaskId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
