/*
 * Creates a fresh ChatMessageController per get call, fed by the DaoSession provider and then the
 * AppPrefs provider. The module is never read beyond a null check that comes after both lookups,
 * and the raw Provider type returns the controller as Object.
 */
package app.di.providers;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.ChatMessageController;
import app.prefs.AppPrefs;
import javax.inject.Provider;

import java.util.Objects;

public final class SessionKeyPairFactory implements Provider {
    public final AppModule module;
    public final Provider<DaoSession> daoSessionProvider;
    public final Provider<AppPrefs> appPrefsProvider;

    public SessionKeyPairFactory(AppModule module, Provider<DaoSession> daoSessionProvider, Provider<AppPrefs> appPrefsProvider) {
        this.module = module;
        this.daoSessionProvider = daoSessionProvider;
        this.appPrefsProvider = appPrefsProvider;
    }

    @Override
    public Object get() {
        DaoSession session = this.daoSessionProvider.get();
        AppPrefs appPrefs = this.appPrefsProvider.get();
        Objects.requireNonNull(this.module);
        return new ChatMessageController(session, appPrefs);
    }
}
