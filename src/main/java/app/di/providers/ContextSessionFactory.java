/*
 * Builds a new ChatMessageRepository on each get call. The Context comes straight from the
 * module's field, while the DaoSession and AppPrefs come from their injected providers, in that
 * order.
 */
package app.di.providers;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.ChatMessageRepository;
import app.prefs.AppPrefs;
import javax.inject.Provider;

import java.util.Objects;

public final class ContextSessionFactory implements Provider {
    public final AppModule module;
    public final Provider<DaoSession> daoSessionProvider;
    public final Provider<AppPrefs> appPrefsProvider;

    public ContextSessionFactory(AppModule module, Provider<DaoSession> daoSessionProvider, Provider<AppPrefs> appPrefsProvider) {
        this.module = module;
        this.daoSessionProvider = daoSessionProvider;
        this.appPrefsProvider = appPrefsProvider;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        DaoSession session = this.daoSessionProvider.get();
        AppPrefs appPrefs = this.appPrefsProvider.get();
        // The module is null-checked only after both providers have run. A null module therefore
        // fails here rather than at the field read below.
        Objects.requireNonNull(module);
        return new ChatMessageRepository(module.context, session, appPrefs);
    }
}
