/*
 * Builds a new GroupRepository from the injected DaoSession each time get is called. The raw
 * Provider type returns it as Object, and the module is null-checked but otherwise unused.
 */
package app.di.providers;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.GroupRepository;
import javax.inject.Provider;

import java.util.Objects;

public final class SessionHelperFactory implements Provider {
    public final AppModule module;
    public final Provider<DaoSession> daoSessionProvider;

    public SessionHelperFactory(AppModule module, Provider<DaoSession> daoSessionProvider) {
        this.module = module;
        this.daoSessionProvider = daoSessionProvider;
    }

    @Override
    public Object get() {
        DaoSession session = this.daoSessionProvider.get();
        Objects.requireNonNull(this.module);
        return new GroupRepository(session);
    }
}
