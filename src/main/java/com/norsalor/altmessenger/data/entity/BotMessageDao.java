/*
 * Maps BotMessage objects to rows of the BOT_MESSAGE SQLite table for greenDAO. The static
 * createTable and dropTable methods manage the schema and its two indexes. The bindValues
 * overloads write an entity's 26 fields into statement parameters 1 to 26, and the readEntity
 * overloads rebuild an entity from cursor columns offset to offset+25. The column order is shared
 * by the CREATE TABLE text, both binders, both readers and the Properties ordinals, so adding or
 * moving a column means changing all of them together. The two List<Integer> fields pass through
 * the database as text produced and parsed by IntegerListJsonConverter instances, and a key
 * assigned on insert is written back through updateKeyAfterInsert.
 */
package com.norsalor.altmessenger.data.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.chat.convert.IntegerListJsonConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * Keyed by the Long _id column; AbstractDao supplies the generic insert, update and query
 * machinery and calls the overrides below for keys, binding and reading.
 */
public class BotMessageDao extends AbstractDao<BotMessage, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally rather than using
     * this constant, so a rename must change those strings too.
     */
    public static final String TABLENAME = "BOT_MESSAGE";

    /**
     * Converts taggedList to and from the text stored in TAGGED_LIST (offset 16, bind index 17);
     * one instance is kept per DAO and reused for every row.
     */
    private final IntegerListJsonConverter taggedListConverter = new IntegerListJsonConverter();

    /**
     * Converts tappedButtons to and from the text stored in TAPPED_BUTTONS (offset 20, bind index
     * 21), separate from the taggedList converter.
     */
    private final IntegerListJsonConverter tappedButtonsConverter = new IntegerListJsonConverter();

    /**
     * Constructor without a session; the two-argument form below also hands the DaoSession to
     * AbstractDao.
     */
    public BotMessageDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public BotMessageDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Runs three statements in order: the table, then a single-column index on TIME_STAMP, then a
     * composite index; the indexes need the table to exist first. With ifNotExists true each
     * statement gets the same prefix, e.g. CREATE INDEX IF NOT EXISTS IDX_BOT_MESSAGE_TIME_STAMP
     * ..., so calling it again is harmless; with false a second call fails on the existing table.
     */
    public static void createTable(Database database, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the id when parameter 1 is left
        // NULL. STANZA_ID is UNIQUE, so a second row with the same non-null stanza id is rejected,
        // while several NULL stanza ids are allowed. Columns backed by Java primitives are NOT
        // NULL; object-backed ones accept NULL.
        database.execSQL("CREATE TABLE " + constraint + "\"BOT_MESSAGE\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"STANZA_ID\" TEXT UNIQUE ," + "\"CONVERSATION_ID\" TEXT,\"BOT_JSON\" TEXT," + "\"DESIGN_JSON\" TEXT,\"UI_MESSAGE_JSON\" TEXT," + "\"SENT_OR_RECEIVED\" INTEGER NOT NULL ," + "\"SENDER_JID\" TEXT," + "\"SENDER_NAME\" TEXT," + "\"RECEIVER_JID\" TEXT," + "\"RECEIVER_NAME\" TEXT," + "\"MESSAGE_STATUS\" INTEGER NOT NULL ," + "\"CLEAR_CHAT\" INTEGER NOT NULL ," + "\"LABEL_FOR_CHAT_HISTORY\" TEXT," + "\"USER_LATITUDE\" REAL NOT NULL ," + "\"USER_LONGITUDE\" REAL NOT NULL ," + "\"TAGGED_LIST\" TEXT," + "\"IS_FILE_DOWNLOADED\" INTEGER NOT NULL ," + "\"DOWNLOADED_FILE_PATH\" TEXT," + "\"TIME_STAMP\" INTEGER NOT NULL ," + "\"TAPPED_BUTTONS\" TEXT," + "\"IS_SUBMITTED\" INTEGER NOT NULL ," + "\"SUBMITTED_FORM_STR\" TEXT," + "\"FORM_STATUS_CODE\" INTEGER NOT NULL ," + "\"FORM_ACK_MESSAGE\" TEXT," + "\"DESIGN_TYPE\" TEXT);");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE INDEX ");
        sb.append(constraint);
        sb.append("IDX_BOT_MESSAGE_TIME_STAMP ON \"BOT_MESSAGE\" (\"TIME_STAMP\" ASC);");
        database.execSQL(sb.toString());
        StringBuilder indexSql = new StringBuilder().append("CREATE INDEX ");
        indexSql.append(constraint);
        // Column order in this index matters: SQLite can use it for filters on CONVERSATION_ID
        // alone or on any leading prefix of the four columns, but not on SENDER_JID alone.
        indexSql.append("IDX_BOT_MESSAGE_CONVERSATION_ID_SENDER_JID_MESSAGE_STATUS_SENT_OR_RECEIVED ON \"BOT_MESSAGE\" (\"CONVERSATION_ID\" ASC,\"SENDER_JID\" ASC,\"MESSAGE_STATUS\" ASC,\"SENT_OR_RECEIVED\" ASC);");
        database.execSQL(indexSql.toString());
    }

    /**
     * Drops only the table; SQLite removes its indexes with it. Without ifExists, dropping a table
     * that does not exist raises an error.
     */
    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder builder = new StringBuilder("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"BOT_MESSAGE\"");
        database.execSQL(builder.toString());
    }

    /** @noinspection MethodDoesntCallSuperMethod*/
    @Override
    public Long getKey(BotMessage botMessage) {
        // A null entity yields a null key instead of throwing.
        if (botMessage != null) {
            return botMessage.getMessageId();
        }
        return null;
    }

    @Override
    public boolean hasKey(BotMessage botMessage) {
        // True once an id is present, whether set by the caller or copied in by
        // updateKeyAfterInsert.
        return botMessage.getMessageId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset, matching
        // Properties.MessageId with ordinal 0.
        int idIndex = offset + 0;
        return cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
    }

    /** @noinspection MethodDoesntCallSuperMethod*/
    @Override
    public final Long updateKeyAfterInsert(BotMessage botMessage, long rowId) {
        // Copies the rowid SQLite assigned into the entity so that later updates and deletes can
        // address the row; the same value is returned boxed as the key.
        botMessage.setMessageId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Declares BotMessage objects mutable to AbstractDao; the setter-based readEntity further
        // down is what refills such an object in place.
        return true;
    }

    @Override
    public final void bindValues(DatabaseStatement databaseStatement, BotMessage botMessage) {
        // Bindings persist on a reused statement, so clearing first makes every skipped null field
        // bind as SQL NULL instead of keeping the previous row's value.
        databaseStatement.clearBindings();
        Long messageId = botMessage.getMessageId();
        // A null id leaves parameter 1 NULL, which makes SQLite generate the key on insert.
        if (messageId != null) {
            databaseStatement.bindLong(1, messageId.longValue());
        }
        String stanzaId = botMessage.getStanzaId();
        if (stanzaId != null) {
            databaseStatement.bindString(2, stanzaId);
        }
        String conversationId = botMessage.getConversationId();
        if (conversationId != null) {
            databaseStatement.bindString(3, conversationId);
        }
        String botJson = botMessage.getBotJson();
        if (botJson != null) {
            databaseStatement.bindString(4, botJson);
        }
        String designJson = botMessage.getDesignJson();
        if (designJson != null) {
            databaseStatement.bindString(5, designJson);
        }
        String uiMessageJson = botMessage.getUiMessageJson();
        if (uiMessageJson != null) {
            databaseStatement.bindString(6, uiMessageJson);
        }
        // Primitive fields are bound unconditionally because they cannot be null and their columns
        // are NOT NULL.
        databaseStatement.bindLong(7, botMessage.getSentOrReceived());
        String senderJid = botMessage.getSenderJid();
        if (senderJid != null) {
            databaseStatement.bindString(8, senderJid);
        }
        String senderName = botMessage.getSenderName();
        if (senderName != null) {
            databaseStatement.bindString(9, senderName);
        }
        String receiverJid = botMessage.getReceiverJid();
        if (receiverJid != null) {
            databaseStatement.bindString(10, receiverJid);
        }
        String receiverName = botMessage.getReceiverName();
        if (receiverName != null) {
            databaseStatement.bindString(11, receiverName);
        }
        databaseStatement.bindLong(12, botMessage.getMessageStatus());
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        databaseStatement.bindLong(13, botMessage.getClearChat() ? 1L : 0L);
        String labelForChatHistory = botMessage.getLabelForChatHistory();
        if (labelForChatHistory != null) {
            databaseStatement.bindString(14, labelForChatHistory);
        }
        // Latitude and longitude are primitive doubles, so an unset location is stored as 0.0
        // rather than NULL.
        databaseStatement.bindDouble(15, botMessage.getUserLatitude());
        databaseStatement.bindDouble(16, botMessage.getUserLongitude());
        List<Integer> taggedList = botMessage.getTaggedList();
        if (taggedList != null) {
            // The list is stored as converter-produced text; a null list leaves TAGGED_LIST NULL,
            // which readEntity returns as null rather than as an empty list.
            databaseStatement.bindString(17, this.taggedListConverter.toJson(taggedList));
        }
        databaseStatement.bindLong(18, botMessage.getIsFileDownloaded() ? 1L : 0L);
        String downloadedFilePath = botMessage.getDownloadedFilePath();
        if (downloadedFilePath != null) {
            databaseStatement.bindString(19, downloadedFilePath);
        }
        // TIME_STAMP binds at index 20 because statement parameters are 1-based while
        // Properties.TimeStamp has ordinal 19.
        databaseStatement.bindLong(20, botMessage.getTimeStamp());
        List<Integer> tappedButtons = botMessage.getTappedButtons();
        if (tappedButtons != null) {
            databaseStatement.bindString(21, this.tappedButtonsConverter.toJson(tappedButtons));
        }
        databaseStatement.bindLong(22, botMessage.getIsSubmitted() ? 1L : 0L);
        String submittedFormStr = botMessage.getSubmittedFormStr();
        if (submittedFormStr != null) {
            databaseStatement.bindString(23, submittedFormStr);
        }
        databaseStatement.bindLong(24, botMessage.getFormStatusCode());
        String formAckMessage = botMessage.getFormAckMessage();
        if (formAckMessage != null) {
            databaseStatement.bindString(25, formAckMessage);
        }
        String designType = botMessage.getDesignType();
        if (designType != null) {
            databaseStatement.bindString(26, designType);
        }
    }

    /**
     * Builds a new entity from the 26 columns starting at offset, which lets these columns begin
     * later in a wider row, as in a joined query.
     */
    @Override
    public BotMessage readEntity(Cursor cursor, int offset) {
        Long messageId = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        int stanzaIdIndex = offset + 1;
        String stanzaId = cursor.isNull(stanzaIdIndex) ? null : cursor.getString(stanzaIdIndex);
        int conversationIdIndex = offset + 2;
        String conversationId = cursor.isNull(conversationIdIndex) ? null : cursor.getString(conversationIdIndex);
        int botJsonIndex = offset + 3;
        String botJson = cursor.isNull(botJsonIndex) ? null : cursor.getString(botJsonIndex);
        int designJsonIndex = offset + 4;
        String designJson = cursor.isNull(designJsonIndex) ? null : cursor.getString(designJsonIndex);
        int uiMessageJsonIndex = offset + 5;
        String uiMessageJson = cursor.isNull(uiMessageJsonIndex) ? null : cursor.getString(uiMessageJsonIndex);
        // Primitive columns skip the isNull check because the schema declares them NOT NULL.
        int sentOrReceived = cursor.getInt(offset + 6);
        int senderJidIndex = offset + 7;
        String senderJid = cursor.isNull(senderJidIndex) ? null : cursor.getString(senderJidIndex);
        int senderNameIndex = offset + 8;
        String senderName = cursor.isNull(senderNameIndex) ? null : cursor.getString(senderNameIndex);
        int receiverJidIndex = offset + 9;
        String receiverJid = cursor.isNull(receiverJidIndex) ? null : cursor.getString(receiverJidIndex);
        int receiverNameIndex = offset + 10;
        String receiverName = cursor.isNull(receiverNameIndex) ? null : cursor.getString(receiverNameIndex);
        int messageStatus = cursor.getInt(offset + 11);
        // Reads back the 1/0 written by bindValues: 1 gives true and 0 gives false.
        boolean clearChat = cursor.getShort(offset + 12) != 0;
        int labelIndex = offset + 13;
        String labelForChatHistory = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
        double userLatitude = cursor.getDouble(offset + 14);
        double userLongitude = cursor.getDouble(offset + 15);
        int taggedListIndex = offset + 16;
        // NULL stays null; otherwise the stored text is parsed back into a List<Integer> by the
        // converter paired with this column.
        List<Integer> taggedList = cursor.isNull(taggedListIndex) ? null : this.taggedListConverter.fromJson(cursor.getString(taggedListIndex));
        boolean isFileDownloaded = cursor.getShort(offset + 17) != 0;
        int filePathIndex = offset + 18;
        String downloadedFilePath = cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex);
        long timeStamp = cursor.getLong(offset + 19);
        int tappedButtonsIndex = offset + 20;
        List<Integer> tappedButtons = cursor.isNull(tappedButtonsIndex) ? null : this.tappedButtonsConverter.fromJson(cursor.getString(tappedButtonsIndex));
        boolean isSubmitted = cursor.getShort(offset + 21) != 0;
        int submittedFormIndex = offset + 22;
        String submittedFormStr = cursor.isNull(submittedFormIndex) ? null : cursor.getString(submittedFormIndex);
        int formStatusCode = cursor.getInt(offset + 23);
        int formAckIndex = offset + 24;
        String formAckMessage = cursor.isNull(formAckIndex) ? null : cursor.getString(formAckIndex);
        int designTypeIndex = offset + 25;
        // Constructor arguments must follow the column order exactly; designType at offset 25 is
        // read inline as the last argument.
        return new BotMessage(messageId, stanzaId, conversationId, botJson, designJson, uiMessageJson, sentOrReceived, senderJid, senderName, receiverJid, receiverName, messageStatus, clearChat, labelForChatHistory, userLatitude, userLongitude, taggedList, isFileDownloaded, downloadedFilePath, timeStamp, tappedButtons, isSubmitted, submittedFormStr, formStatusCode, formAckMessage, cursor.isNull(designTypeIndex) ? null : cursor.getString(designTypeIndex));
    }

    /**
     * Refills an existing entity through its setters from the same offsets the other readEntity
     * uses. Every field is overwritten, including with null where the column is NULL, so no value
     * from the entity's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, BotMessage botMessage, int offset) {
        int idIndex = offset + 0;
        // Stays null when DESIGN_TYPE is NULL, so a design type left on the reused entity is
        // cleared.
        String designType = null;
        botMessage.setMessageId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
        int stanzaIdIndex = offset + 1;
        botMessage.setStanzaId(cursor.isNull(stanzaIdIndex) ? null : cursor.getString(stanzaIdIndex));
        int conversationIdIndex = offset + 2;
        botMessage.setConversationId(cursor.isNull(conversationIdIndex) ? null : cursor.getString(conversationIdIndex));
        int botJsonIndex = offset + 3;
        botMessage.setBotJson(cursor.isNull(botJsonIndex) ? null : cursor.getString(botJsonIndex));
        int designJsonIndex = offset + 4;
        botMessage.setDesignJson(cursor.isNull(designJsonIndex) ? null : cursor.getString(designJsonIndex));
        int uiMessageJsonIndex = offset + 5;
        botMessage.setUiMessageJson(cursor.isNull(uiMessageJsonIndex) ? null : cursor.getString(uiMessageJsonIndex));
        botMessage.setSentOrReceived(cursor.getInt(offset + 6));
        int senderJidIndex = offset + 7;
        botMessage.setSenderJid(cursor.isNull(senderJidIndex) ? null : cursor.getString(senderJidIndex));
        int senderNameIndex = offset + 8;
        botMessage.setSenderName(cursor.isNull(senderNameIndex) ? null : cursor.getString(senderNameIndex));
        int receiverJidIndex = offset + 9;
        botMessage.setReceiverJid(cursor.isNull(receiverJidIndex) ? null : cursor.getString(receiverJidIndex));
        int receiverNameIndex = offset + 10;
        botMessage.setReceiverName(cursor.isNull(receiverNameIndex) ? null : cursor.getString(receiverNameIndex));
        botMessage.setMessageStatus(cursor.getInt(offset + 11));
        botMessage.setClearChat(cursor.getShort(offset + 12) != 0);
        int labelIndex = offset + 13;
        botMessage.setLabelForChatHistory(cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex));
        botMessage.setUserLatitude(cursor.getDouble(offset + 14));
        botMessage.setUserLongitude(cursor.getDouble(offset + 15));
        int taggedListIndex = offset + 16;
        botMessage.setTaggedList(cursor.isNull(taggedListIndex) ? null : this.taggedListConverter.fromJson(cursor.getString(taggedListIndex)));
        botMessage.setIsFileDownloaded(cursor.getShort(offset + 17) != 0);
        int filePathIndex = offset + 18;
        botMessage.setDownloadedFilePath(cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex));
        botMessage.setTimeStamp(cursor.getLong(offset + 19));
        int tappedButtonsIndex = offset + 20;
        botMessage.setTappedButtons(cursor.isNull(tappedButtonsIndex) ? null : this.tappedButtonsConverter.fromJson(cursor.getString(tappedButtonsIndex)));
        botMessage.setIsSubmitted(cursor.getShort(offset + 21) != 0);
        int submittedFormIndex = offset + 22;
        botMessage.setSubmittedFormStr(cursor.isNull(submittedFormIndex) ? null : cursor.getString(submittedFormIndex));
        botMessage.setFormStatusCode(cursor.getInt(offset + 23));
        int formAckIndex = offset + 24;
        botMessage.setFormAckMessage(cursor.isNull(formAckIndex) ? null : cursor.getString(formAckIndex));
        int designTypeIndex = offset + 25;
        if (!cursor.isNull(designTypeIndex)) {
            designType = cursor.getString(designTypeIndex);
        }
        botMessage.setDesignType(designType);
    }

    /**
     * Same binding as the DatabaseStatement overload, but on a raw SQLiteStatement. The two must
     * keep identical indices and null handling, or rows written through one path would read back
     * differently.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, BotMessage botMessage) {
        statement.clearBindings();
        Long messageId = botMessage.getMessageId();
        if (messageId != null) {
            statement.bindLong(1, messageId.longValue());
        }
        String stanzaId = botMessage.getStanzaId();
        if (stanzaId != null) {
            statement.bindString(2, stanzaId);
        }
        String conversationId = botMessage.getConversationId();
        if (conversationId != null) {
            statement.bindString(3, conversationId);
        }
        String botJson = botMessage.getBotJson();
        if (botJson != null) {
            statement.bindString(4, botJson);
        }
        String designJson = botMessage.getDesignJson();
        if (designJson != null) {
            statement.bindString(5, designJson);
        }
        String uiMessageJson = botMessage.getUiMessageJson();
        if (uiMessageJson != null) {
            statement.bindString(6, uiMessageJson);
        }
        statement.bindLong(7, botMessage.getSentOrReceived());
        String senderJid = botMessage.getSenderJid();
        if (senderJid != null) {
            statement.bindString(8, senderJid);
        }
        String senderName = botMessage.getSenderName();
        if (senderName != null) {
            statement.bindString(9, senderName);
        }
        String receiverJid = botMessage.getReceiverJid();
        if (receiverJid != null) {
            statement.bindString(10, receiverJid);
        }
        String receiverName = botMessage.getReceiverName();
        if (receiverName != null) {
            statement.bindString(11, receiverName);
        }
        statement.bindLong(12, botMessage.getMessageStatus());
        statement.bindLong(13, botMessage.getClearChat() ? 1L : 0L);
        String labelForChatHistory = botMessage.getLabelForChatHistory();
        if (labelForChatHistory != null) {
            statement.bindString(14, labelForChatHistory);
        }
        statement.bindDouble(15, botMessage.getUserLatitude());
        statement.bindDouble(16, botMessage.getUserLongitude());
        List<Integer> taggedList = botMessage.getTaggedList();
        if (taggedList != null) {
            statement.bindString(17, this.taggedListConverter.toJson(taggedList));
        }
        statement.bindLong(18, botMessage.getIsFileDownloaded() ? 1L : 0L);
        String downloadedFilePath = botMessage.getDownloadedFilePath();
        if (downloadedFilePath != null) {
            statement.bindString(19, downloadedFilePath);
        }
        statement.bindLong(20, botMessage.getTimeStamp());
        List<Integer> tappedButtons = botMessage.getTappedButtons();
        if (tappedButtons != null) {
            statement.bindString(21, this.tappedButtonsConverter.toJson(tappedButtons));
        }
        statement.bindLong(22, botMessage.getIsSubmitted() ? 1L : 0L);
        String submittedFormStr = botMessage.getSubmittedFormStr();
        if (submittedFormStr != null) {
            statement.bindString(23, submittedFormStr);
        }
        statement.bindLong(24, botMessage.getFormStatusCode());
        String formAckMessage = botMessage.getFormAckMessage();
        if (formAckMessage != null) {
            statement.bindString(25, formAckMessage);
        }
        String designType = botMessage.getDesignType();
        if (designType != null) {
            statement.bindString(26, designType);
        }
    }

    /**
     * Column metadata used for building queries. Each Property's ordinal equals its cursor offset
     * and is one less than its bind index, and its last argument is the column name used in
     * createTable.
     */
    public static class Properties {
        /**
         * This is the only Property marked as primary key (fourth argument true); its column is
         * _id, not MESSAGE_ID.
         */
        public static final Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public static final Property StanzaId = new Property(1, String.class, "stanzaId", false, "STANZA_ID");
        public static final Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public static final Property BotJson = new Property(3, String.class, "botJson", false, "BOT_JSON");
        public static final Property DesignJson = new Property(4, String.class, "designJson", false, "DESIGN_JSON");
        public static final Property UiMessageJson = new Property(5, String.class, "uiMessageJson", false, "UI_MESSAGE_JSON");
        /**
         * Primitive types such as Integer.TYPE mark fields whose columns are NOT NULL.
         */
        public static final Property SentOrReceived = new Property(6, Integer.TYPE, "sentOrReceived", false, "SENT_OR_RECEIVED");
        public static final Property SenderJid = new Property(7, String.class, "senderJid", false, "SENDER_JID");
        public static final Property SenderName = new Property(8, String.class, "senderName", false, "SENDER_NAME");
        public static final Property ReceiverJid = new Property(9, String.class, "receiverJid", false, "RECEIVER_JID");
        public static final Property ReceiverName = new Property(10, String.class, "receiverName", false, "RECEIVER_NAME");
        public static final Property MessageStatus = new Property(11, Integer.TYPE, "messageStatus", false, "MESSAGE_STATUS");
        public static final Property ClearChat = new Property(12, Boolean.TYPE, "clearChat", false, "CLEAR_CHAT");
        public static final Property LabelForChatHistory = new Property(13, String.class, "labelForChatHistory", false, "LABEL_FOR_CHAT_HISTORY");
        public static final Property UserLatitude = new Property(14, Double.TYPE, "userLatitude", false, "USER_LATITUDE");
        public static final Property UserLongitude = new Property(15, Double.TYPE, "userLongitude", false, "USER_LONGITUDE");
        /**
         * Declared as String because the column holds converter text even though the entity field
         * is a List<Integer>; TappedButtons is declared the same way.
         */
        public static final Property TaggedList = new Property(16, String.class, "taggedList", false, "TAGGED_LIST");
        public static final Property IsFileDownloaded = new Property(17, Boolean.TYPE, "isFileDownloaded", false, "IS_FILE_DOWNLOADED");
        public static final Property DownloadedFilePath = new Property(18, String.class, "downloadedFilePath", false, "DOWNLOADED_FILE_PATH");
        /**
         * Long.TYPE maps to the INTEGER TIME_STAMP column, which IDX_BOT_MESSAGE_TIME_STAMP
         * covers.
         */
        public static final Property TimeStamp = new Property(19, Long.TYPE, "timeStamp", false, "TIME_STAMP");
        public static final Property TappedButtons = new Property(20, String.class, "tappedButtons", false, "TAPPED_BUTTONS");
        public static final Property IsSubmitted = new Property(21, Boolean.TYPE, "isSubmitted", false, "IS_SUBMITTED");
        public static final Property SubmittedFormStr = new Property(22, String.class, "submittedFormStr", false, "SUBMITTED_FORM_STR");
        public static final Property FormStatusCode = new Property(23, Integer.TYPE, "formStatusCode", false, "FORM_STATUS_CODE");
        public static final Property FormAckMessage = new Property(24, String.class, "formAckMessage", false, "FORM_ACK_MESSAGE");
        public static final Property DesignType = new Property(25, String.class, "designType", false, "DESIGN_TYPE");
    }
}
