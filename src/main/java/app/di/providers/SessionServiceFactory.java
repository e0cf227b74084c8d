/*
 * Returns a new DumpDataRepository built on the injected DaoSession for every get call. The module
 * is only null-checked, and that happens after the session provider has already run.
 */
package app.di.providers;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.DumpDataRepository;
import javax.inject.Provider;

import java.util.Objects;

public final class SessionServiceFactory implements Provider {
    public final AppModule module;
    public final Provider<DaoSession> daoSessionProvider;

    public SessionServiceFactory(AppModule module, Provider<DaoSession> daoSessionProvider) {
        this.module = module;
        this.daoSessionProvider = daoSessionProvider;
    }

    @Override
    public Object get() {
        DaoSession session = this.daoSessionProvider.get();
        Objects.requireNonNull(this.module);
        return new DumpDataRepository(session);
    }
}
