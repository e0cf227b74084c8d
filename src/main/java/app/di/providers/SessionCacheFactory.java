/*
 * Implements the raw Provider type, so get hands back the store as Object. The module field takes
 * no part in building it and is only checked for null after the session has been obtained.
 */
package app.di.providers;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.MessagePollStore;
import javax.inject.Provider;

import java.util.Objects;

/**
 * Builds a new MessagePollStore from the shared DaoSession on each get call.
 */
public final class SessionCacheFactory implements Provider {
    public final AppModule module;
    public final Provider<DaoSession> daoSessionProvider;

    public SessionCacheFactory(AppModule module, Provider<DaoSession> daoSessionProvider) {
        this.module = module;
        this.daoSessionProvider = daoSessionProvider;
    }

    @Override
    public Object get() {
        DaoSession session = this.daoSessionProvider.get();
        Objects.requireNonNull(this.module);
        return new MessagePollStore(session);
    }
}
