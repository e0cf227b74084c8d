/*
 * Builds a new BotMessageController on each get call. Unlike ContextSessionFactory, it takes the
 * Context from an injected provider rather than from the module, so the module is only
 * null-checked and not otherwise used.
 */
package app.di.providers;

import android.content.Context;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.BotMessageController;
import app.prefs.AppPrefs;
import javax.inject.Provider;

import java.util.Objects;

public final class ContextSessionKeyFactory implements Provider {
    public final AppModule module;
    public final Provider<Context> contextProvider;
    public final Provider<DaoSession> daoSessionProvider;
    public final Provider<AppPrefs> appPrefsProvider;

    public ContextSessionKeyFactory(AppModule module, Provider<Context> contextProvider, Provider<DaoSession> daoSessionProvider, Provider<AppPrefs> appPrefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.daoSessionProvider = daoSessionProvider;
        this.appPrefsProvider = appPrefsProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        DaoSession daoSession = this.daoSessionProvider.get();
        AppPrefs appPrefs = this.appPrefsProvider.get();
        // This check runs after all three dependencies have been obtained, so a null module still
        // triggers every provider call first.
        Objects.requireNonNull(this.module);
        return new BotMessageController(context, daoSession, appPrefs);
    }
}
