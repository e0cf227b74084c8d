/*
 * Defines the database schema at version 46 and builds greenDAO sessions over it. createAllTables
 * and dropAllTables call each entity DAO's static createTable or dropTable in one fixed order. The
 * constructor registers the same DAO classes so that AbstractDaoMaster holds one DaoConfig per
 * table in daoConfigMap, which newSession passes to a new DaoSession. OpenHelper ties table
 * creation to the Android open-helper lifecycle, and DevOpenHelper adds an upgrade path that
 * rebuilds every table. newDevSession chains these steps: open a writable database, wrap it in a
 * DaoMaster, then start a session.
 */
package com.norsalor.altmessenger.data.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; opening a file stored at a lower version,
     * such as 45, calls onUpgrade(db, 45, 46), so raising this number is what starts an upgrade on
     * an existing database.
     */
    public static final int SCHEMA_VERSION = 46;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each statement becomes CREATE TABLE IF NOT EXISTS and tables
        // already present are skipped; with false an existing table makes its statement throw, and
        // the tables after it in this list are not created.
        BotMessageDao.createTable(db, ifNotExists);
        ChatExtraInfoDao.createTable(db, ifNotExists);
        ChatMessageDao.createTable(db, ifNotExists);
        ContactDetailDao.createTable(db, ifNotExists);
        DeliveryStatusReqDao.createTable(db, ifNotExists);
        DumpDataDao.createTable(db, ifNotExists);
        FavoriteJidDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        MessageCounterDao.createTable(db, ifNotExists);
        MessageFameDao.createTable(db, ifNotExists);
        MessageFileDao.createTable(db, ifNotExists);
        MessageLinkPreviewDao.createTable(db, ifNotExists);
        MessageLocationDao.createTable(db, ifNotExists);
        MessagePollDao.createTable(db, ifNotExists);
        MessageTaskDao.createTable(db, ifNotExists);
        MessageToDoDao.createTable(db, ifNotExists);
        MessageXmlDao.createTable(db, ifNotExists);
        ParentMessageDao.createTable(db, ifNotExists);
        PollChoiceDao.createTable(db, ifNotExists);
        ReadStatusReqDao.createTable(db, ifNotExists);
        ResContactDao.createTable(db, ifNotExists);
        ThreadReadStatusDao.createTable(db, ifNotExists);
        ThreadReadStatusReqDao.createTable(db, ifNotExists);
        ZIntelligStringifiedDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped; with false the first missing table throws
        // and stops the remaining drops.
        BotMessageDao.dropTable(db, ifExists);
        ChatExtraInfoDao.dropTable(db, ifExists);
        ChatMessageDao.dropTable(db, ifExists);
        ContactDetailDao.dropTable(db, ifExists);
        DeliveryStatusReqDao.dropTable(db, ifExists);
        DumpDataDao.dropTable(db, ifExists);
        FavoriteJidDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        MessageCounterDao.dropTable(db, ifExists);
        MessageFameDao.dropTable(db, ifExists);
        MessageFileDao.dropTable(db, ifExists);
        MessageLinkPreviewDao.dropTable(db, ifExists);
        MessageLocationDao.dropTable(db, ifExists);
        MessagePollDao.dropTable(db, ifExists);
        MessageTaskDao.dropTable(db, ifExists);
        MessageToDoDao.dropTable(db, ifExists);
        MessageXmlDao.dropTable(db, ifExists);
        ParentMessageDao.dropTable(db, ifExists);
        PollChoiceDao.dropTable(db, ifExists);
        ReadStatusReqDao.dropTable(db, ifExists);
        ResContactDao.dropTable(db, ifExists);
        ThreadReadStatusDao.dropTable(db, ifExists);
        ThreadReadStatusReqDao.dropTable(db, ifExists);
        ZIntelligStringifiedDao.dropTable(db, ifExists);
    }

    /**
     * Every call builds a new helper, master and session with the default Session identity scope;
     * because the helper is DevOpenHelper, a file stored at an older version loses all its rows
     * when it is opened here.
     */
    public static DaoSession newDevSession(Context context, String name)
    {
        // Opening the writable database is what runs onCreate for a new file or onUpgrade for an
        // older version, before any DAO touches it.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the platform database in StandardDatabase so both constructors share the
     * Database-based setup below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig (table name and columns) keyed by the DAO
        // class, and DaoSession looks configs up by exactly these keys.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BotMessageDao.class);
        registerDaoClass(ChatExtraInfoDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(ContactDetailDao.class);
        registerDaoClass(DeliveryStatusReqDao.class);
        registerDaoClass(DumpDataDao.class);
        registerDaoClass(FavoriteJidDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(MessageCounterDao.class);
        registerDaoClass(MessageFameDao.class);
        registerDaoClass(MessageFileDao.class);
        registerDaoClass(MessageLinkPreviewDao.class);
        registerDaoClass(MessageLocationDao.class);
        registerDaoClass(MessagePollDao.class);
        registerDaoClass(MessageTaskDao.class);
        registerDaoClass(MessageToDoDao.class);
        registerDaoClass(MessageXmlDao.class);
        registerDaoClass(ParentMessageDao.class);
        registerDaoClass(PollChoiceDao.class);
        registerDaoClass(ReadStatusReqDao.class);
        registerDaoClass(ResContactDao.class);
        registerDaoClass(ThreadReadStatusDao.class);
        registerDaoClass(ThreadReadStatusReqDao.class);
        registerDaoClass(ZIntelligStringifiedDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose the scope; IdentityScopeType.None turns off the per-session entity
        // cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * name is the database file name; as with any SQLiteOpenHelper, a null name opens an
         * in-memory database.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only for a database with no stored version,
            // where none of these tables exist yet.
            createAllTables(db, false);
        }

    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true because an older schema may lack tables added since, and dropping
            // one of those must not abort the rebuild.
            dropAllTables(db, true);
            // Recreates every table at the current version; the rows of the old tables are not
            // carried over.
            onCreate(db);
        }
    }

}
