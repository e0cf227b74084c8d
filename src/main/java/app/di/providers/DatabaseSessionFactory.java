/*
 * Opens the app's greenDAO database named AltMessenger and returns a new DaoSession for it. The
 * stored DbInfo picks the path: encrypted with the key from AppModule.generateKey, plain, or, when
 * neither is recorded, an encrypted attempt that falls back to plain. The outcome of that attempt
 * is saved to AppPrefs, so later calls take a fixed branch.
 */
package app.di.providers;

import android.content.Context;

import com.norsalor.altmessenger.data.entity.DaoMaster;
import com.norsalor.altmessenger.data.entity.DaoSession;
import com.norsalor.altmessenger.enums.DbInfo;

import app.chat.query.AltDatabaseHelper;
import app.prefs.AppPrefs;
import javax.inject.Provider;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import java.util.Objects;

public final class DatabaseSessionFactory implements Provider {
    public final AppModule module;
    public final Provider<Context> contextProvider;
    public final Provider<AppPrefs> appPrefsProvider;

    public DatabaseSessionFactory(AppModule module, Provider<Context> contextProvider, Provider<AppPrefs> appPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.appPrefsProvider = appPrefsProvider;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Context context = this.contextProvider.get();
        AppPrefs appPrefs = this.appPrefsProvider.get();
        Objects.requireNonNull(module);
        DatabaseOpenHelper dbHelper = new AltDatabaseHelper(context, "AltMessenger", appPrefs);

        DbInfo dbInfo = appPrefs.getDbInfo();
        Database db;
        if (dbInfo == DbInfo.ENCRYPTED) {
            // generateKey returns the saved key whenever one exists, so every open passes the same
            // key.
            db = dbHelper.getEncryptedWritableDb(module.generateKey(appPrefs));
        } else if (dbInfo == DbInfo.NOT_ENCRYPTED) {
            db = dbHelper.getWritableDb();
        } else {
            // State not yet known: try an encrypted database, fall back to a plain one and reset sync flags
            try {
                db = dbHelper.getEncryptedWritableDb(module.generateKey(appPrefs));
                // This is recorded only after the open succeeds, so a failed attempt never marks
                // the database as encrypted.
                appPrefs.setDbInfo(DbInfo.ENCRYPTED);
            } catch (Exception exception) {
                exception.printStackTrace();
                appPrefs.setLastMessageSynced(false);
                appPrefs.setClearContacts(true);
                appPrefs.setAllContactFetched(false);
                // If this plain open also throws, DbInfo stays unset, so the next get call repeats
                // the encrypted attempt.
                db = dbHelper.getWritableDb();
                appPrefs.setDbInfo(DbInfo.NOT_ENCRYPTED);
            }
        }

        // Every branch that finishes normally assigns db, so the null fallback matters only if a
        // helper call returns null, and requireNonNull then throws.
        DaoSession session = db != null ? new DaoMaster(db).newSession() : null;
        Objects.requireNonNull(session, "Cannot return null from a non-@Nullable @Provides method");
        return session;
    }
}
