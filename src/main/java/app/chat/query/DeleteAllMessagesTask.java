/*
 * Deletes every row of the repository's intelligDao table and returns true once deleteAll returns;
 * an exception from the delete propagates to the caller.
 */
package app.chat.query;

import java.util.concurrent.Callable;

public final class DeleteAllMessagesTask implements Callable<Boolean> {
    public final ChatMessageRepository repository;

    @Override
    public final Boolean call() {
        repository.intelligDao.deleteAll();

        return Boolean.TRUE;
    }

    public DeleteAllMessagesTask(ChatMessageRepository repository) {
        this.repository = repository;
    }
}
