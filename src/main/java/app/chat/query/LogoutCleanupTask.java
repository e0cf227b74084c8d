/*
 * On logout, clears the repository's cached user name, jid and domain, then deletes all rows from
 * every DAO in the session, logging each table name. It then sleeps for two seconds. It returns
 * whether the number of cleared tables equals the number of DAOs. A failing deleteAll throws out
 * of the loop instead of producing false.
 */
package app.chat.query;

import app.util.Logger;
import org.greenrobot.greendao.AbstractDao;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class LogoutCleanupTask implements Callable<Boolean> {
    public final ChatMessageRepository repository;

    @Override
    public final Boolean call() throws InterruptedException {
        Objects.requireNonNull(repository);

        Logger.d(ChatMessageRepository.TAG, "logout()-> going to clean all tables");

        repository.userName = null;

        repository.userJid = null;

        repository.userDomain = null;

        int size = repository.daoSession.getAllDaos().size();

        int count = 0;

        for (AbstractDao<?, ?> s : repository.daoSession.getAllDaos()) {
            Logger.d(ChatMessageRepository.TAG, "Clean table " + s.getTablename());

            s.deleteAll();

            count++;
        }

        // Blocks the calling thread for two seconds after the deletes; an interrupt ends the wait
        // with InterruptedException.
        Thread.sleep(2000);

        boolean result = (count == size);

        return result;
    }

    public LogoutCleanupTask(ChatMessageRepository repository) {
        this.repository = repository;
    }
}
