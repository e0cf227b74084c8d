/*
 * Migrates the app's greenDAO SQLite schema between versions and clears local state when the
 * schema is too old to migrate. onUpgrade is the entry point: below version 39 it drops every
 * table through the parent helper, resets many sync flags in AppPrefs and deletes the app's media
 * directory. From 39 to 45 it runs, in order, one step per version passed, up to the target. Each
 * step is a public method that sends its SQL through executeSql, which logs failures instead of
 * throwing, so one failed statement does not stop the rest. Some steps also clear sync flags in
 * AppPrefs so data is fetched again later.
 */
package app.chat.query;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.norsalor.altmessenger.data.entity.BotMessageDao;
import com.norsalor.altmessenger.data.entity.ChatExtraInfoDao;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.ContactDetailDao;
import com.norsalor.altmessenger.data.entity.DaoMaster;
import com.norsalor.altmessenger.data.entity.GroupInfoDao;
import com.norsalor.altmessenger.data.entity.GroupMemberDao;
import com.norsalor.altmessenger.data.entity.MessageFileDao;
import com.norsalor.altmessenger.data.entity.MessageTaskDao;
import com.norsalor.altmessenger.data.entity.ParentMessageDao;
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReqDao;

import java.io.File;

import app.config.UserConfigManager;
import app.prefs.AppPrefs;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.TextHelpers;

/**
 * Extends greenDAO's DevOpenHelper, whose own onUpgrade drops and recreates every table; this
 * class calls it only for schemas older than 39.
 */
public class AltDatabaseHelper extends DaoMaster.DevOpenHelper {

    public static final String TAG = AltDatabaseHelper.class.getSimpleName();
    /**
     * Used only for the storage-permission check during the destructive upgrade.
     */
    public Context context;
    /**
     * Preferences store whose sync flags and hashes are reset when migration discards or changes
     * local data.
     */
    public AppPrefs settings;

    public AltDatabaseHelper(Context context, String name, AppPrefs settings) {
        super(context, name);
        this.context = context;
        this.settings = settings;
    }

    /**
     * Logs and swallows every exception, so a failing ALTER (for example, a column that already
     * exists) leaves the upgrade running and the schema partly migrated without any error reaching
     * the caller.
     */
    public final void executeSql(org.greenrobot.greendao.database.Database db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logError(TAG, e.getMessage());
        }
    }

    /**
     * Adds the group tables and the columns introduced in version 41.
     *
     * @param db database to migrate
     */
    public final void addGroupTables(org.greenrobot.greendao.database.Database db) {
        // Only createTable can throw here, because the ALTER statements already catch their own
        // errors inside executeSql.
        try {
            // The true flag makes greenDAO emit CREATE TABLE IF NOT EXISTS, so running this again
            // on a schema that has the table does nothing.
            GroupInfoDao.createTable(db, true);
            // SQLite rejects ADD COLUMN ... NOT NULL unless a non-null default is given; the
            // default 0 also fills existing rows.
            executeSql(db, "ALTER TABLE CHAT_EXTRA_INFO"
                    + " ADD COLUMN " + ChatExtraInfoDao.Properties.Offset.columnName + " INTEGER NOT NULL DEFAULT 0");
            executeSql(db, "ALTER TABLE BOT_MESSAGE"
                    + " ADD COLUMN " + BotMessageDao.Properties.DesignType.columnName + " TEXT ");
            GroupMemberDao.createTable(db, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Adds the hash column to the message task table.
     */
    public final void addHashColumnToMessageTask(org.greenrobot.greendao.database.Database db) {
        // Existing rows get 0 in the new column because of the default.
        StringBuilder stringBuilder = TextHelpers.newBuilderFromString("ALTER TABLE MESSAGE_TASK")
                .append(" ADD COLUMN ")
                .append(MessageTaskDao.Properties.Hash.columnName)
                .append(" INTEGER DEFAULT 0");
        executeSql(db, stringBuilder.toString());
    }


    /*
     * Creates the ThreadReadStatusReq table and sets status 7 on messages
     * that are marked as untracked for unread.
     */
    public final void migrateMessageStatus(org.greenrobot.greendao.database.Database db) {
        // The if-not-exists flag keeps this harmless when the table is already present.
        ThreadReadStatusReqDao.createTable(db, true);
        // Only rows flagged UnTrackForUnread = 1 whose status is below 7 are raised to 7; rows
        // already at 7 or higher keep their value.
        String updateReadMessageToReadQuery = "UPDATE CHAT_MESSAGE"
                + " SET " + ChatMessageDao.Properties.MessageStatus.columnName
                + " = 7"
                + " WHERE " + ChatMessageDao.Properties.UnTrackForUnread.columnName + " = 1"
                + " AND " + ChatMessageDao.Properties.MessageStatus.columnName + " < 7";
        executeSql(db, updateReadMessageToReadQuery);
        // Clears the last-message-synced flag after the status rewrite.
        settings.setLastMessageSynced(false);
    }


    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db) {
        // The parent creates all tables for a fresh install; no migration step runs here.
        super.onCreate(db);
        Log.i("Alt", "onCreate()");
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        Log.i("Alt", "onUpgrade() -> oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // Versions below 39 are not migrated: all local data is discarded and later code starts
        // from an empty schema.
        if (oldVersion < 39) {
            // DevOpenHelper drops all tables and calls onCreate, so the schema matches newVersion
            // after this call.
            super.onUpgrade(db, oldVersion, newVersion);
            Log.i("Alt", "Database dropped");
            // The resets below clear sync flags, stored hashes and task fetch timestamps to match
            // the now-empty tables.
            settings.setLastMessageSynced(false);
            settings.setClearContacts(true);
            settings.setAllContactFetched(false);
            settings.setAppUpdateHash(0L);
            settings.setDomainConfigHash(0L);
            settings.setEventNotificationHash(0L);
            settings.setConfigAlreadyCalledForVersion(0);
            settings.setMyTasksSynced(false);
            settings.setMyTasksLastFetchedTs(0L);
            settings.setOtherTasksSynced(false);
            settings.setOtherTasksLastFetchedTs(0L);
            // The directory delete runs only when write-storage permission is held; without it the
            // files stay.
            if (AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String dirPath;
                try {
                    // Chooses one of two directory paths depending on whether external storage
                    // reports writable; if that check throws, the external-storage path is used.
                    if (Environment.getExternalStorageDirectory().canWrite()) {
                        dirPath = "/data/data/com.norsalor.altmessenger/files/.Alt Messenger";
                    } else {
                        dirPath = Environment.getExternalStorageDirectory().toString() + "/.Alt Messenger";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dirPath = Environment.getExternalStorageDirectory().toString() + "/.Alt Messenger";
                }
                File dir = new File(dirPath);
                deleteRecursively(dir);
            }
            // Returns early so the version switch below never runs on the recreated schema.
            return;
        }

        // Each version step maps to one method: 40 hash column, 41 group tables, 42 message
        // status, 43 UI JSON column, 44 audio duration, 45 moderation columns, 46 employee code
        // column. A branch runs every step after oldVersion up to newVersion, oldest first. For
        // example, old 41 to new 44 runs migrateMessageStatus, addUiMessageJsonColumn, then
        // addAudioDurationColumn.
        switch (oldVersion) {
            case 39:
                // Each target case repeats the full chain rather than falling through, so adding a
                // version 47 means adding a step to every branch.
                switch (newVersion) {
                    case 46:
                        addHashColumnToMessageTask(db);
                        addGroupTables(db);
                        migrateMessageStatus(db);
                        addUiMessageJsonColumn(db);
                        addAudioDurationColumn(db);
                        addModerationColumns(db);
                        addEmpCodeColumn(db);
                        break;

                    case 45:
                        addHashColumnToMessageTask(db);
                        addGroupTables(db);
                        migrateMessageStatus(db);
                        addUiMessageJsonColumn(db);
                        addAudioDurationColumn(db);
                        addModerationColumns(db);
                        break;

                    case 44:
                        addHashColumnToMessageTask(db);
                        addGroupTables(db);
                        migrateMessageStatus(db);
                        addUiMessageJsonColumn(db);
                        addAudioDurationColumn(db);
                        break;

                    case 43:
                        addHashColumnToMessageTask(db);
                        addGroupTables(db);
                        migrateMessageStatus(db);
                        addUiMessageJsonColumn(db);
                        break;

                    case 42:
                        addHashColumnToMessageTask(db);
                        addGroupTables(db);
                        migrateMessageStatus(db);
                        break;

                    case 41:
                        addHashColumnToMessageTask(db);
                        addGroupTables(db);
                        break;

                    case 40:
                        addHashColumnToMessageTask(db);
                        break;

                    // Any target outside 40 to 46 leaves the schema unchanged.
                    default:
                        break;
                }
                break;

            // At most one of these independent checks matches, because newVersion has a single
            // value.
            case 40:
                if (newVersion == 41) {
                    addGroupTables(db);
                }
                if (newVersion == 42) {
                    addGroupTables(db);
                    migrateMessageStatus(db);
                }
                if (newVersion == 43) {
                    addGroupTables(db);
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                }
                if (newVersion == 44) {
                    addGroupTables(db);
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                }
                if (newVersion == 45) {
                    addGroupTables(db);
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                }
                if (newVersion == 46) {
                    addGroupTables(db);
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                    addEmpCodeColumn(db);
                }
                break;

            // From 41 the group tables already exist, so every chain starts with
            // migrateMessageStatus.
            case 41:
                if (newVersion == 42) {
                    migrateMessageStatus(db);
                }
                if (newVersion == 43) {
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                }
                if (newVersion == 44) {
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                }
                if (newVersion == 45) {
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                }
                if (newVersion == 46) {
                    migrateMessageStatus(db);
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                    addEmpCodeColumn(db);
                }
                break;

            // From 42, the chains start at the UI JSON column.
            case 42:
                if (newVersion == 43) {
                    addUiMessageJsonColumn(db);
                }
                if (newVersion == 44) {
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                }
                if (newVersion == 45) {
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                }
                if (newVersion == 46) {
                    addUiMessageJsonColumn(db);
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                    addEmpCodeColumn(db);
                }
                break;

            // From 43, the chains start at the audio duration column.
            case 43:
                if (newVersion == 44) {
                    addAudioDurationColumn(db);
                }
                if (newVersion == 45) {
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                }
                if (newVersion == 46) {
                    addAudioDurationColumn(db);
                    addModerationColumns(db);
                    addEmpCodeColumn(db);
                }
                break;

            // From 44, only the moderation and employee code steps remain.
            case 44:
                if (newVersion == 45) {
                    addModerationColumns(db);
                }
                if (newVersion == 46) {
                    addModerationColumns(db);
                    addEmpCodeColumn(db);
                }
                break;

            // From 45, only the employee code step remains.
            case 45:
                if (newVersion == 46) {
                    addEmpCodeColumn(db);
                }
                break;

            // An oldVersion of 46 or higher, or any version not listed, performs no migration.
            default:
                break;
        }

        // This message is logged even when no branch changed anything.
        Log.i("Alt", "tables created");
    }

    /*
     * Migrating data from version 42 to version 43
     */
    public final void addUiMessageJsonColumn(org.greenrobot.greendao.database.Database db) {

        // Adds the column as nullable TEXT, so existing bot messages read null for it.
        StringBuilder stringBuilder = TextHelpers.newBuilderFromString("ALTER TABLE BOT_MESSAGE")
                .append(" ADD COLUMN ")
                .append(BotMessageDao.Properties.UiMessageJson.columnName)
                .append(" TEXT ");
        executeSql(db, stringBuilder.toString());

    }

    /**
     * Adds a nullable TEXT column, so existing file rows have no duration text until written
     * again.
     */
    public final void addAudioDurationColumn(org.greenrobot.greendao.database.Database db) {
        StringBuilder stringBuilder = TextHelpers.newBuilderFromString("ALTER TABLE MESSAGE_FILE")
                .append(" ADD COLUMN ")
                .append(MessageFileDao.Properties.AudioDurationFormattedText.columnName)
                .append(" TEXT ");
        executeSql(db, stringBuilder.toString());

    }

    public final void addModerationColumns(org.greenrobot.greendao.database.Database db) {

        // Each column below is added in its own statement, so a duplicate-column failure on one
        // does not block the others.
        Logger.log(TAG, "changesForVersion45()");
        executeSql(db, "ALTER TABLE CONTACT_DETAIL"
                + " ADD COLUMN " + ContactDetailDao.Properties.IsModerator.columnName
                + " BOOLEAN NOT NULL DEFAULT false");

        // GROUP_MEMBER must already exist; every branch that reaches this step from 39 or 40 runs
        // addGroupTables first.
        executeSql(db, "ALTER TABLE GROUP_MEMBER"
                + " ADD COLUMN " + GroupMemberDao.Properties.Moderator.columnName
                + " INTEGER NOT NULL DEFAULT 0");

        executeSql(db, "ALTER TABLE CHAT_MESSAGE"
                + " ADD COLUMN " + ChatMessageDao.Properties.MarkedAsAbuse.columnName
                + " INTEGER NOT NULL DEFAULT 0");

        executeSql(db, "ALTER TABLE CHAT_MESSAGE"
                + " ADD COLUMN " + ChatMessageDao.Properties.MarkedAsSpamByUserName.columnName
                + " TEXT ");

        executeSql(db, "ALTER TABLE CHAT_MESSAGE"
                + " ADD COLUMN " + ChatMessageDao.Properties.MarkedAsSpamByUserJid.columnName
                + " TEXT ");

        executeSql(db, "ALTER TABLE PARENT_MESSAGE"
                + " ADD COLUMN " + ParentMessageDao.Properties.MarkAsAbuse.columnName
                + " INTEGER NOT NULL DEFAULT 0");

        executeSql(db, "ALTER TABLE PARENT_MESSAGE"
                + " ADD COLUMN " + ParentMessageDao.Properties.MarkedAsSpamByUserJid.columnName
                + " TEXT ");

        executeSql(db, "ALTER TABLE PARENT_MESSAGE"
                + " ADD COLUMN " + ParentMessageDao.Properties.MarkedAsSpamByUserName.columnName
                + " TEXT ");

        // Must follow the Moderator column's addition. Existing admins become moderators, and all
        // other members keep the default 0.
        executeSql(db, "UPDATE GROUP_MEMBER"
                + " SET " + GroupMemberDao.Properties.Moderator.columnName + " = 1 "
                + " WHERE " + GroupMemberDao.Properties.Admin.columnName + " = 1 ");

    }

    public final void addEmpCodeColumn(org.greenrobot.greendao.database.Database db) {
        // Adds a nullable TEXT column to existing contacts.
        StringBuilder stringBuilder = TextHelpers.newBuilderFromString("ALTER TABLE CONTACT_DETAIL")
                .append(" ADD COLUMN ")
                .append(ContactDetailDao.Properties.EmpCode.columnName)
                .append(" TEXT ");
        executeSql(db, stringBuilder.toString());

        // Clears the all-contacts-fetched flag after the column is added and sets the static
        // vibrateEnabled field to false.
        settings.setAllContactFetched(false);
        UserConfigManager.vibrateEnabled = false;
    }


    /**
     * Deletes a file or directory
     * If a directory is provided, it will be recursively deleted deeply.
     *
     * @param fileOrDirectory file or directory to delete
     */
    public final void deleteRecursively(File fileOrDirectory) {
        // Children are deleted first so each directory is empty when its own delete runs;
        // listFiles returns null on an I/O error, and then only the delete of this entry is tried.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // The boolean result is ignored, so a file that cannot be deleted is skipped without
        // notice.
        fileOrDirectory.delete();
    }

}
