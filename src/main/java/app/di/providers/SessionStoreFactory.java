package app.di.providers;

import com.norsalor.altmessenger.data.entity.DaoSession;

import app.chat.query.ToDoTaskCreator;
import javax.inject.Provider;

import java.util.Objects;

public final class SessionStoreFactory implements Provider {
    public final AppModule module;
    public final Provider<DaoSession> daoSessionProvider;

    public SessionStoreFactory(AppModule module, Provider<DaoSession> daoSessionProvider) {
        this.module = module;
        this.daoSessionProvider = daoSessionProvider;
    }

    @Override
    public Object get() {
        DaoSession session = this.daoSessionProvider.get();
        // Throws NullPointerException if the module is null.
        Objects.requireNonNull(this.module);
        return new ToDoTaskCreator(session);
    }
}
