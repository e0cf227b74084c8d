/*
 * Maps ChatMessage objects to and from rows of the CHAT_MESSAGE SQLite table through greenDAO's
 * AbstractDao, which calls the bind, read and key methods here during insert, update and load.
 * Writes go through bindValues, which puts each field into a 1-based statement slot. Plain reads
 * go through readEntity, which takes each field from the cursor column at the matching 0-based
 * position. Deep reads build one SELECT that LEFT JOINs ten related tables, then cut each result
 * row into consecutive column blocks, one per joined DAO. The Properties ordinals, the createTable
 * column order, the readEntity offsets and the bind indexes must all agree, because every path
 * addresses columns by position.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "CHAT_MESSAGE".
*/
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * Also used literally inside the deep SELECT's FROM clause, so a rename must change both
     * places.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Stays null when the one-argument constructor is used. Every deep query and attachEntity read
     * the other DAOs or the session from here, so those paths need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Builds the DAO without a session. Plain loads and writes work, but getSelectDeep
     * dereferences daoSession and needs the other constructor.
     */
    public ChatMessageDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Gives the session to the base class and also keeps it here, because the deep-join code below
     * reaches the related DAOs through it.
     */
    public ChatMessageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Properties of entity ChatMessage, referencing the column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) is the column position used everywhere else. For example,
         * TimeStamp has ordinal 29, so it is read at cursor offset + 29 and bound at statement
         * index 30. Only MessageId is flagged as the primary key, and it maps to the "_id" column.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property StanzaId = new Property(1, String.class, "stanzaId", false, "STANZA_ID");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property SentOrReceived = new Property(3, int.class, "sentOrReceived", false, "SENT_OR_RECEIVED");
        public final static Property MsgToOrFromJid = new Property(4, String.class, "msgToOrFromJid", false, "MSG_TO_OR_FROM_JID");
        public final static Property MsgToOrFromUserName = new Property(5, String.class, "msgToOrFromUserName", false, "MSG_TO_OR_FROM_USER_NAME");
        public final static Property MsgSentByUserJid = new Property(6, String.class, "msgSentByUserJid", false, "MSG_SENT_BY_USER_JID");
        public final static Property GroupName = new Property(7, String.class, "groupName", false, "GROUP_NAME");
        /**
         * The int properties such as this one are read without a null check and bound with
         * bindLong, which matches their NOT NULL columns in createTable.
         */
        public final static Property LastThreadMessage = new Property(8, int.class, "lastThreadMessage", false, "LAST_THREAD_MESSAGE");
        public final static Property Thread = new Property(9, int.class, "thread", false, "THREAD");
        public final static Property ThreadCreatedByJid = new Property(10, String.class, "threadCreatedByJid", false, "THREAD_CREATED_BY_JID");
        public final static Property ParentStanzaId = new Property(11, String.class, "parentStanzaId", false, "PARENT_STANZA_ID");
        public final static Property ConversationId = new Property(12, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ChatType = new Property(13, int.class, "chatType", false, "CHAT_TYPE");
        public final static Property GroupType = new Property(14, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property MessageType = new Property(15, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Text = new Property(16, String.class, "text", false, "TEXT");
        public final static Property FileId = new Property(17, Long.class, "fileId", false, "FILE_ID");
        public final static Property LocationId = new Property(18, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property LinkPreviewId = new Property(19, Long.class, "linkPreviewId", false, "LINK_PREVIEW_ID");
        public final static Property ParentMessageId = new Property(20, Long.class, "parentMessageId", false, "PARENT_MESSAGE_ID");
        public final static Property PollId = new Property(21, Long.class, "pollId", false, "POLL_ID");
        public final static Property ToDoTaskId = new Property(22, Long.class, "toDoTaskId", false, "TO_DO_TASK_ID");
        public final static Property MessageTaskId = new Property(23, Long.class, "messageTaskId", false, "MESSAGE_TASK_ID");
        public final static Property TaskUIID = new Property(24, String.class, "taskUIID", false, "TASK_UIID");
        public final static Property FameId = new Property(25, Long.class, "fameId", false, "FAME_ID");
        public final static Property Reply = new Property(26, int.class, "reply", false, "REPLY");
        public final static Property ReplyParentMessageId = new Property(27, Long.class, "replyParentMessageId", false, "REPLY_PARENT_MESSAGE_ID");
        /**
         * The three boolean properties are stored as INTEGER 0 or 1: bindValues writes 1L or 0L,
         * and readEntity treats any non-zero short as true.
         */
        public final static Property CanReply = new Property(28, boolean.class, "canReply", false, "CAN_REPLY");
        public final static Property TimeStamp = new Property(29, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property ByFcm = new Property(30, int.class, "byFcm", false, "BY_FCM");
        public final static Property MessageStatus = new Property(31, int.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property Tagged = new Property(32, boolean.class, "tagged", false, "TAGGED");
        public final static Property Deleted = new Property(33, boolean.class, "deleted", false, "DELETED");
        public final static Property ClearChat = new Property(34, boolean.class, "clearChat", false, "CLEAR_CHAT");
        public final static Property DeletedForEveryOne = new Property(35, int.class, "deletedForEveryOne", false, "DELETED_FOR_EVERY_ONE");
        public final static Property MessageTypeInt = new Property(36, int.class, "messageTypeInt", false, "MESSAGE_TYPE_INT");
        public final static Property XmlId = new Property(37, Long.class, "xmlId", false, "XML_ID");
        public final static Property Forward = new Property(38, int.class, "forward", false, "FORWARD");
        public final static Property UnTrackForUnread = new Property(39, int.class, "unTrackForUnread", false, "UN_TRACK_FOR_UNREAD");
        public final static Property IgnoreFromList = new Property(40, int.class, "ignoreFromList", false, "IGNORE_FROM_LIST");
        public final static Property ChatHistoryLabel = new Property(41, String.class, "chatHistoryLabel", false, "CHAT_HISTORY_LABEL");
        public final static Property MarkedAsAbuse = new Property(42, int.class, "markedAsAbuse", false, "MARKED_AS_ABUSE");
        public final static Property MarkedAsSpamByUserName = new Property(43, String.class, "markedAsSpamByUserName", false, "MARKED_AS_SPAM_BY_USER_NAME");
        public final static Property MarkedAsSpamByUserJid = new Property(44, String.class, "markedAsSpamByUserJid", false, "MARKED_AS_SPAM_BY_USER_JID");
    }

    /**
     * Caches the deep SELECT text once it is built. The text depends only on the column lists of
     * this DAO and the joined DAOs, so one copy serves every deep query of this instance.
     */
    private String selectDeep;

    /**
     * Builds the SELECT lazily on first call. The text lists this table's columns under alias T,
     * then the columns of T0 through T9, then the matching LEFT JOINs. It ends with a space so
     * callers can append a WHERE clause directly.
     */
    public String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The alias order written here fixes the column layout that loadCurrentDeep walks by
            // offset. Reordering any of these blocks without making the same change there would
            // shift every later column onto the wrong entity.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMessageFileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMessageLocationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getMessageLinkPreviewDao().getAllColumns());
            builder.append(',');
            // The parent-message table is joined twice, as T3 and T8, through two different
            // foreign keys. Separate aliases keep the two copies of its columns apart in the one
            // row.
            SqlUtils.appendColumns(builder, "T3", daoSession.getParentMessageDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getMessagePollDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getMessageToDoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getMessageTaskDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T7", daoSession.getMessageFameDao().getAllColumns());
            builder.append(',');
            // This second copy of the parent-message columns belongs to the
            // REPLY_PARENT_MESSAGE_ID join (T8), not to PARENT_MESSAGE_ID (T3).
            SqlUtils.appendColumns(builder, "T8", daoSession.getParentMessageDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T9", daoSession.getMessageXmlDao().getAllColumns());
            // LEFT JOIN keeps a message row even when a foreign key is null or has no match. In
            // that case the joined block's columns come back as NULL.
            builder.append(" FROM CHAT_MESSAGE T");
            builder.append(" LEFT JOIN MESSAGE_FILE T0 ON T.\"FILE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_LOCATION T1 ON T.\"LOCATION_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_LINK_PREVIEW T2 ON T.\"LINK_PREVIEW_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN PARENT_MESSAGE T3 ON T.\"PARENT_MESSAGE_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_POLL T4 ON T.\"POLL_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_TO_DO T5 ON T.\"TO_DO_TASK_ID\"=T5.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_TASK T6 ON T.\"MESSAGE_TASK_ID\"=T6.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_FAME T7 ON T.\"FAME_ID\"=T7.\"_id\"");
            // The join order here matches the column order above. T8 joins on
            // REPLY_PARENT_MESSAGE_ID, whereas T3 joins on PARENT_MESSAGE_ID.
            builder.append(" LEFT JOIN PARENT_MESSAGE T8 ON T.\"REPLY_PARENT_MESSAGE_ID\"=T8.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE_XML T9 ON T.\"XML_ID\"=T9.\"_id\"");
            // The trailing space lets loadDeep append "WHERE " and queryDeep append the caller's
            // clause without a separator of their own.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one deep row. The message fills the first block, then each related entity is read from
     * the next block of columns and attached to the message. lock is passed on to the base
     * loadCurrent for the message entity only; loadDeep passes true, and loadAllDeepFromCursor
     * passes false because it already holds the identity-scope lock.
     */
    public ChatMessage loadCurrentDeep(Cursor cursor, boolean lock) {
        ChatMessage entity = loadCurrent(cursor, 0, lock);
        // The offset starts at the message's own column count, which is 45 given Properties
        // ordinals 0 through 44. It then grows by each joined DAO's column count, so the offset
        // always points at the first column of the next alias block.
        int offset = getAllColumns().length;

        // greenDAO's loadCurrentOther reads the joined entity at this offset. When the block's key
        // column is NULL, as it is after an unmatched LEFT JOIN, the library yields null rather
        // than an empty object.
        MessageFile messageFile = loadCurrentOther(daoSession.getMessageFileDao(), cursor, offset);
        entity.setMessageFile(messageFile);
        // The offset must advance by exactly the columns that getSelectDeep listed for T0.
        // Otherwise the location block would be read from the wrong position.
        offset += daoSession.getMessageFileDao().getAllColumns().length;

        MessageLocation location = loadCurrentOther(daoSession.getMessageLocationDao(), cursor, offset);
        entity.setLocation(location);
        offset += daoSession.getMessageLocationDao().getAllColumns().length;

        MessageLinkPreview linkPreview = loadCurrentOther(daoSession.getMessageLinkPreviewDao(), cursor, offset);
        entity.setLinkPreview(linkPreview);
        offset += daoSession.getMessageLinkPreviewDao().getAllColumns().length;

        // Fills the thread parent from block T3. The same DAO is used again below for the reply
        // parent in block T8.
        ParentMessage parentMessage = loadCurrentOther(daoSession.getParentMessageDao(), cursor, offset);
        entity.setParentMessage(parentMessage);
        offset += daoSession.getParentMessageDao().getAllColumns().length;

        MessagePoll messagePoll = loadCurrentOther(daoSession.getMessagePollDao(), cursor, offset);
        entity.setMessagePoll(messagePoll);
        offset += daoSession.getMessagePollDao().getAllColumns().length;

        MessageToDo messageToDo = loadCurrentOther(daoSession.getMessageToDoDao(), cursor, offset);
        entity.setMessageToDo(messageToDo);
        offset += daoSession.getMessageToDoDao().getAllColumns().length;

        MessageTask messageTask = loadCurrentOther(daoSession.getMessageTaskDao(), cursor, offset);
        entity.setMessageTask(messageTask);
        offset += daoSession.getMessageTaskDao().getAllColumns().length;

        MessageFame messageFame = loadCurrentOther(daoSession.getMessageFameDao(), cursor, offset);
        entity.setMessageFame(messageFame);
        offset += daoSession.getMessageFameDao().getAllColumns().length;

        // Reads block T8, the second copy of the parent-message columns, which came from the
        // REPLY_PARENT_MESSAGE_ID join.
        ParentMessage replyParentMessage = loadCurrentOther(daoSession.getParentMessageDao(), cursor, offset);
        entity.setReplyParentMessage(replyParentMessage);
        offset += daoSession.getParentMessageDao().getAllColumns().length;

        // T9 is the last block, so no offset advance follows.
        MessageXml messageXml = loadCurrentOther(daoSession.getMessageXmlDao(), cursor, offset);
        entity.setMessageXml(messageXml);

        return entity;    
    }

    /**
     * Loads one message with all ten related entities in a single query. It returns null for a
     * null key or when no row matches.
     */
    public ChatMessage loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, since the WHERE clause
        // below binds a single argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Copies the cached SELECT into a new builder so the appended WHERE clause never reaches
        // the shared selectDeep string.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's key column with a ? placeholder, which the single key
        // argument below fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery only accepts string arguments, so the Long key is passed as its decimal text.
        // SQLite compares it against the INTEGER key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returns false on an empty result. That case becomes a null return rather
            // than an exception.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held here, unlike in the bulk
            // loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The finally block closes the cursor on every path: the null return, the exception
            // and the normal return.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ChatMessage objects. */
    public List<ChatMessage> loadAllDeepFromCursor(Cursor cursor) {
        // getCount sizes both the list and the identity scope's reservation. The cursor itself is
        // left open; loadDeepAllAndCloseCursor is the variant that closes it.
        int count = cursor.getCount();
        List<ChatMessage> list = new ArrayList<ChatMessage>(count);
        
        // An empty cursor skips the loop and the locking and returns an empty list.
        if (cursor.moveToFirst()) {
            org.greenrobot.greendao.identityscope.IdentityScope<Long, ChatMessage> identityScope = this.identityScope;
            // The identity scope is optional. When present, it is locked once for the whole batch
            // instead of once per row.
            if (identityScope != null) {
                identityScope.lock();
                // Reserves room for count entries ahead of the loop so the scope need not grow
                // while rows are added.
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // Passes false because the scope lock taken above already covers this call.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally means an exception while reading a row still releases the
                // scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Same result as loadAllDeepFromCursor, but it always closes the cursor, including when
     * reading throws.
     */
    public List<ChatMessage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ChatMessage> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the SELECT's trailing space, so it must carry its
        // own keyword, such as "WHERE T.\"CONVERSATION_ID\"=?". Columns need the aliases T and
        // T0–T9 because several tables share column names like _id. selectionArg values fill the ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /** @inheritdoc */
    @Override
    public final void attachEntity(ChatMessage entity) {
        // The base class registers the entity first. The entity then receives the session, which
        // this DAO holds only when it was built with the two-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of this DAO's block, so offset + 0 is "_id". A NULL
        // there, as for a row not yet stored, returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 45 consecutive columns that start at offset. Nullable columns
        // are checked with isNull and become null; int and boolean columns are read directly. The
        // argument order must match the ChatMessage constructor and the Properties ordinals one
        // for one.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stanzaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.getInt(offset + 3), // sentOrReceived
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgToOrFromJid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgToOrFromUserName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgSentByUserJid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupName
            cursor.getInt(offset + 8), // lastThreadMessage
            cursor.getInt(offset + 9), // thread
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // threadCreatedByJid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentStanzaId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // conversationId
            cursor.getInt(offset + 13), // chatType
            cursor.getInt(offset + 14), // groupType
            cursor.getInt(offset + 15), // messageType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // text
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // fileId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // locationId
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // linkPreviewId
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // parentMessageId
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // pollId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // toDoTaskId
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // messageTaskId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // taskUIID
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // fameId
            cursor.getInt(offset + 26), // reply
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // replyParentMessageId
            cursor.getShort(offset + 28) != 0, // canReply
            cursor.getLong(offset + 29), // timeStamp
            cursor.getInt(offset + 30), // byFcm
            cursor.getInt(offset + 31), // messageStatus
            cursor.getShort(offset + 32) != 0, // tagged
            cursor.getShort(offset + 33) != 0, // deleted
            cursor.getShort(offset + 34) != 0, // clearChat
            cursor.getInt(offset + 35), // deletedForEveryOne
            cursor.getInt(offset + 36), // messageTypeInt
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // xmlId
            cursor.getInt(offset + 38), // forward
            cursor.getInt(offset + 39), // unTrackForUnread
            cursor.getInt(offset + 40), // ignoreFromList
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // chatHistoryLabel
            cursor.getInt(offset + 42), // markedAsAbuse
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // markedAsSpamByUserName
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44) // markedAsSpamByUserJid
        );
        // offset is 0 for a plain query and the block start for a joined read, which is why every
        // column index is written relative to it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // null rules as the constructor form above. Adding a column means adding it to both read
        // methods.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStanzaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSentOrReceived(cursor.getInt(offset + 3));
        entity.setMsgToOrFromJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgToOrFromUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgSentByUserJid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastThreadMessage(cursor.getInt(offset + 8));
        entity.setThread(cursor.getInt(offset + 9));
        entity.setThreadCreatedByJid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParentStanzaId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setConversationId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChatType(cursor.getInt(offset + 13));
        entity.setGroupType(cursor.getInt(offset + 14));
        entity.setMessageType(cursor.getInt(offset + 15));
        entity.setText(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setLocationId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setLinkPreviewId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setParentMessageId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setPollId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setToDoTaskId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setMessageTaskId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setTaskUIID(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFameId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setReply(cursor.getInt(offset + 26));
        entity.setReplyParentMessageId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        // Any non-zero stored value reads as true, so only 0 reads as false.
        entity.setCanReply(cursor.getShort(offset + 28) != 0);
        entity.setTimeStamp(cursor.getLong(offset + 29));
        entity.setByFcm(cursor.getInt(offset + 30));
        entity.setMessageStatus(cursor.getInt(offset + 31));
        entity.setTagged(cursor.getShort(offset + 32) != 0);
        entity.setDeleted(cursor.getShort(offset + 33) != 0);
        entity.setClearChat(cursor.getShort(offset + 34) != 0);
        entity.setDeletedForEveryOne(cursor.getInt(offset + 35));
        entity.setMessageTypeInt(cursor.getInt(offset + 36));
        entity.setXmlId(cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37));
        entity.setForward(cursor.getInt(offset + 38));
        entity.setUnTrackForUnread(cursor.getInt(offset + 39));
        entity.setIgnoreFromList(cursor.getInt(offset + 40));
        entity.setChatHistoryLabel(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setMarkedAsAbuse(cursor.getInt(offset + 42));
        entity.setMarkedAsSpamByUserName(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setMarkedAsSpamByUserJid(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // The base class calls this after an insert. The new SQLite row id becomes the entity's
        // messageId; for example, a row inserted as id 57 sets messageId to 57, and that value is
        // returned as the key.
        entity.setMessageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity yields a null key instead of an exception, unlike hasKey below, which
        // expects a non-null entity.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that stored entities can be changed in place;
        // readEntity above fills an existing instance through its setters.
        return true;
    }
        
    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatMessage entity) {
        // A null messageId means the row has not been stored yet, since the key column is
        // AUTOINCREMENT and filled in on insert.
        return entity.getMessageId() != null;
    }
    
    /**
     * Creates the table and its two indexes. ifNotExists adds "IF NOT EXISTS " to the table and to
     * both index statements, so a repeated call on an existing schema succeeds.
     */
    public static void createTable(org.greenrobot.greendao.database.Database database, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the 0–44 order used by Properties, readEntity and bindValues.
        // STANZA_ID is UNIQUE, so inserting a second row with the same non-null stanzaId fails,
        // while SQLite allows many NULLs in it. Columns backed by Java primitives are NOT NULL.
        database.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageId
                "\"STANZA_ID\" TEXT UNIQUE ," + // 1: stanzaId
                "\"DOMAIN\" TEXT," + // 2: domain
                "\"SENT_OR_RECEIVED\" INTEGER NOT NULL ," + // 3: sentOrReceived
                "\"MSG_TO_OR_FROM_JID\" TEXT," + // 4: msgToOrFromJid
                "\"MSG_TO_OR_FROM_USER_NAME\" TEXT," + // 5: msgToOrFromUserName
                "\"MSG_SENT_BY_USER_JID\" TEXT," + // 6: msgSentByUserJid
                "\"GROUP_NAME\" TEXT," + // 7: groupName
                "\"LAST_THREAD_MESSAGE\" INTEGER NOT NULL ," + // 8: lastThreadMessage
                "\"THREAD\" INTEGER NOT NULL ," + // 9: thread
                "\"THREAD_CREATED_BY_JID\" TEXT," + // 10: threadCreatedByJid
                "\"PARENT_STANZA_ID\" TEXT," + // 11: parentStanzaId
                "\"CONVERSATION_ID\" TEXT," + // 12: conversationId
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 13: chatType
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 14: groupType
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 15: messageType
                "\"TEXT\" TEXT," + // 16: text
                "\"FILE_ID\" INTEGER," + // 17: fileId
                "\"LOCATION_ID\" INTEGER," + // 18: locationId
                "\"LINK_PREVIEW_ID\" INTEGER," + // 19: linkPreviewId
                "\"PARENT_MESSAGE_ID\" INTEGER," + // 20: parentMessageId
                "\"POLL_ID\" INTEGER," + // 21: pollId
                "\"TO_DO_TASK_ID\" INTEGER," + // 22: toDoTaskId
                "\"MESSAGE_TASK_ID\" INTEGER," + // 23: messageTaskId
                "\"TASK_UIID\" TEXT," + // 24: taskUIID
                "\"FAME_ID\" INTEGER," + // 25: fameId
                "\"REPLY\" INTEGER NOT NULL ," + // 26: reply
                "\"REPLY_PARENT_MESSAGE_ID\" INTEGER," + // 27: replyParentMessageId
                "\"CAN_REPLY\" INTEGER NOT NULL ," + // 28: canReply
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 29: timeStamp
                "\"BY_FCM\" INTEGER NOT NULL ," + // 30: byFcm
                "\"MESSAGE_STATUS\" INTEGER NOT NULL ," + // 31: messageStatus
                "\"TAGGED\" INTEGER NOT NULL ," + // 32: tagged
                "\"DELETED\" INTEGER NOT NULL ," + // 33: deleted
                "\"CLEAR_CHAT\" INTEGER NOT NULL ," + // 34: clearChat
                "\"DELETED_FOR_EVERY_ONE\" INTEGER NOT NULL ," + // 35: deletedForEveryOne
                "\"MESSAGE_TYPE_INT\" INTEGER NOT NULL ," + // 36: messageTypeInt
                "\"XML_ID\" INTEGER," + // 37: xmlId
                "\"FORWARD\" INTEGER NOT NULL ," + // 38: forward
                "\"UN_TRACK_FOR_UNREAD\" INTEGER NOT NULL ," + // 39: unTrackForUnread
                "\"IGNORE_FROM_LIST\" INTEGER NOT NULL ," + // 40: ignoreFromList
                "\"CHAT_HISTORY_LABEL\" TEXT," + // 41: chatHistoryLabel
                "\"MARKED_AS_ABUSE\" INTEGER NOT NULL ," + // 42: markedAsAbuse
                "\"MARKED_AS_SPAM_BY_USER_NAME\" TEXT," + // 43: markedAsSpamByUserName
                "\"MARKED_AS_SPAM_BY_USER_JID\" TEXT);"); // 44: markedAsSpamByUserJid
        // Add Indexes
        database.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MESSAGE_TIME_STAMP ON \"CHAT_MESSAGE\"" +
                " (\"TIME_STAMP\" ASC);");
        // Composite index led by CONVERSATION_ID, then MSG_TO_OR_FROM_JID, MESSAGE_STATUS and
        // SENT_OR_RECEIVED. SQLite can use it for filters on a leading run of these columns, such
        // as conversation alone or conversation plus jid.
        database.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MESSAGE_CONVERSATION_ID_MSG_TO_OR_FROM_JID_MESSAGE_STATUS_SENT_OR_RECEIVED ON \"CHAT_MESSAGE\"" +
                " (\"CONVERSATION_ID\" ASC,\"MSG_TO_OR_FROM_JID\" ASC,\"MESSAGE_STATUS\" ASC,\"SENT_OR_RECEIVED\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database database, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail. The indexes go
        // with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        database.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Clearing first leaves every slot that is skipped below unbound, so a null field is
        // written as NULL and not as the previous entity's value when the statement is reused.
        stmt.clearBindings();
 
        // Slot index is the Properties ordinal plus one, because statement parameters are 1-based.
        // For example, messageId (ordinal 0) goes to slot 1 and markedAsSpamByUserJid (ordinal 44)
        // goes to slot 45.
        Long messageId = entity.getMessageId();
        // A null messageId leaves slot 1 as NULL, so the AUTOINCREMENT key assigns a new id, which
        // updateKeyAfterInsert then copies back into the entity.
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(2, stanzaId);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
        // Primitive fields are always bound, because their columns are NOT NULL and they cannot be
        // null in Java.
        stmt.bindLong(4, entity.getSentOrReceived());
 
        String msgToOrFromJid = entity.getMsgToOrFromJid();
        if (msgToOrFromJid != null) {
            stmt.bindString(5, msgToOrFromJid);
        }
 
        String msgToOrFromUserName = entity.getMsgToOrFromUserName();
        if (msgToOrFromUserName != null) {
            stmt.bindString(6, msgToOrFromUserName);
        }
 
        String msgSentByUserJid = entity.getMsgSentByUserJid();
        if (msgSentByUserJid != null) {
            stmt.bindString(7, msgSentByUserJid);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(8, groupName);
        }
        stmt.bindLong(9, entity.getLastThreadMessage());
        stmt.bindLong(10, entity.getThread());
 
        String threadCreatedByJid = entity.getThreadCreatedByJid();
        if (threadCreatedByJid != null) {
            stmt.bindString(11, threadCreatedByJid);
        }
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(12, parentStanzaId);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(13, conversationId);
        }
        stmt.bindLong(14, entity.getChatType());
        stmt.bindLong(15, entity.getGroupType());
        stmt.bindLong(16, entity.getMessageType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(17, text);
        }
 
        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(18, fileId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(19, locationId);
        }
 
        Long linkPreviewId = entity.getLinkPreviewId();
        if (linkPreviewId != null) {
            stmt.bindLong(20, linkPreviewId);
        }
 
        Long parentMessageId = entity.getParentMessageId();
        if (parentMessageId != null) {
            stmt.bindLong(21, parentMessageId);
        }
 
        Long pollId = entity.getPollId();
        if (pollId != null) {
            stmt.bindLong(22, pollId);
        }
 
        Long toDoTaskId = entity.getToDoTaskId();
        if (toDoTaskId != null) {
            stmt.bindLong(23, toDoTaskId);
        }
 
        Long messageTaskId = entity.getMessageTaskId();
        if (messageTaskId != null) {
            stmt.bindLong(24, messageTaskId);
        }
 
        String taskUIID = entity.getTaskUIID();
        if (taskUIID != null) {
            stmt.bindString(25, taskUIID);
        }
 
        Long fameId = entity.getFameId();
        if (fameId != null) {
            stmt.bindLong(26, fameId);
        }
        stmt.bindLong(27, entity.getReply());
 
        Long replyParentMessageId = entity.getReplyParentMessageId();
        if (replyParentMessageId != null) {
            stmt.bindLong(28, replyParentMessageId);
        }
        // Booleans are written as 1 or 0, which readEntity turns back into true or false with a
        // non-zero test.
        stmt.bindLong(29, entity.getCanReply() ? 1L: 0L);
        stmt.bindLong(30, entity.getTimeStamp());
        stmt.bindLong(31, entity.getByFcm());
        stmt.bindLong(32, entity.getMessageStatus());
        stmt.bindLong(33, entity.getTagged() ? 1L: 0L);
        stmt.bindLong(34, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(35, entity.getClearChat() ? 1L: 0L);
        stmt.bindLong(36, entity.getDeletedForEveryOne());
        stmt.bindLong(37, entity.getMessageTypeInt());
 
        Long xmlId = entity.getXmlId();
        if (xmlId != null) {
            stmt.bindLong(38, xmlId);
        }
        stmt.bindLong(39, entity.getForward());
        stmt.bindLong(40, entity.getUnTrackForUnread());
        stmt.bindLong(41, entity.getIgnoreFromList());
 
        String chatHistoryLabel = entity.getChatHistoryLabel();
        if (chatHistoryLabel != null) {
            stmt.bindString(42, chatHistoryLabel);
        }
        stmt.bindLong(43, entity.getMarkedAsAbuse());
 
        String markedAsSpamByUserName = entity.getMarkedAsSpamByUserName();
        if (markedAsSpamByUserName != null) {
            stmt.bindString(44, markedAsSpamByUserName);
        }
 
        String markedAsSpamByUserJid = entity.getMarkedAsSpamByUserJid();
        if (markedAsSpamByUserJid != null) {
            stmt.bindString(45, markedAsSpamByUserJid);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, but against Android's
     * SQLiteStatement. The two bodies must be kept identical slot for slot, or the two write paths
     * would store different rows.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Clears the previous bindings for the same reason as the other overload: a skipped null
        // slot must end up as NULL.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
 
        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(2, stanzaId);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
        stmt.bindLong(4, entity.getSentOrReceived());
 
        String msgToOrFromJid = entity.getMsgToOrFromJid();
        if (msgToOrFromJid != null) {
            stmt.bindString(5, msgToOrFromJid);
        }
 
        String msgToOrFromUserName = entity.getMsgToOrFromUserName();
        if (msgToOrFromUserName != null) {
            stmt.bindString(6, msgToOrFromUserName);
        }
 
        String msgSentByUserJid = entity.getMsgSentByUserJid();
        if (msgSentByUserJid != null) {
            stmt.bindString(7, msgSentByUserJid);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(8, groupName);
        }
        stmt.bindLong(9, entity.getLastThreadMessage());
        stmt.bindLong(10, entity.getThread());
 
        String threadCreatedByJid = entity.getThreadCreatedByJid();
        if (threadCreatedByJid != null) {
            stmt.bindString(11, threadCreatedByJid);
        }
 
        String parentStanzaId = entity.getParentStanzaId();
        if (parentStanzaId != null) {
            stmt.bindString(12, parentStanzaId);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(13, conversationId);
        }
        stmt.bindLong(14, entity.getChatType());
        stmt.bindLong(15, entity.getGroupType());
        stmt.bindLong(16, entity.getMessageType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(17, text);
        }
 
        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(18, fileId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(19, locationId);
        }
 
        Long linkPreviewId = entity.getLinkPreviewId();
        if (linkPreviewId != null) {
            stmt.bindLong(20, linkPreviewId);
        }
 
        Long parentMessageId = entity.getParentMessageId();
        if (parentMessageId != null) {
            stmt.bindLong(21, parentMessageId);
        }
 
        Long pollId = entity.getPollId();
        if (pollId != null) {
            stmt.bindLong(22, pollId);
        }
 
        Long toDoTaskId = entity.getToDoTaskId();
        if (toDoTaskId != null) {
            stmt.bindLong(23, toDoTaskId);
        }
 
        Long messageTaskId = entity.getMessageTaskId();
        if (messageTaskId != null) {
            stmt.bindLong(24, messageTaskId);
        }
 
        String taskUIID = entity.getTaskUIID();
        if (taskUIID != null) {
            stmt.bindString(25, taskUIID);
        }
 
        Long fameId = entity.getFameId();
        if (fameId != null) {
            stmt.bindLong(26, fameId);
        }
        stmt.bindLong(27, entity.getReply());
 
        Long replyParentMessageId = entity.getReplyParentMessageId();
        if (replyParentMessageId != null) {
            stmt.bindLong(28, replyParentMessageId);
        }
        // Same 1/0 boolean encoding as the other overload, at slots 29, 33, 34 and 35.
        stmt.bindLong(29, entity.getCanReply() ? 1L: 0L);
        stmt.bindLong(30, entity.getTimeStamp());
        stmt.bindLong(31, entity.getByFcm());
        stmt.bindLong(32, entity.getMessageStatus());
        stmt.bindLong(33, entity.getTagged() ? 1L: 0L);
        stmt.bindLong(34, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(35, entity.getClearChat() ? 1L: 0L);
        stmt.bindLong(36, entity.getDeletedForEveryOne());
        stmt.bindLong(37, entity.getMessageTypeInt());
 
        Long xmlId = entity.getXmlId();
        if (xmlId != null) {
            stmt.bindLong(38, xmlId);
        }
        stmt.bindLong(39, entity.getForward());
        stmt.bindLong(40, entity.getUnTrackForUnread());
        stmt.bindLong(41, entity.getIgnoreFromList());
 
        String chatHistoryLabel = entity.getChatHistoryLabel();
        if (chatHistoryLabel != null) {
            stmt.bindString(42, chatHistoryLabel);
        }
        stmt.bindLong(43, entity.getMarkedAsAbuse());
 
        String markedAsSpamByUserName = entity.getMarkedAsSpamByUserName();
        if (markedAsSpamByUserName != null) {
            stmt.bindString(44, markedAsSpamByUserName);
        }
 
        // The last slot, 45, matches the 45th column, MARKED_AS_SPAM_BY_USER_JID. A new column
        // would take slot 46 in both overloads.
        String markedAsSpamByUserJid = entity.getMarkedAsSpamByUserJid();
        if (markedAsSpamByUserJid != null) {
            stmt.bindString(45, markedAsSpamByUserJid);
        }
    }

}
