/*
 * Writes an edited poll back to storage and returns TRUE. When choices are present, they are
 * updated in one transaction before the poll row itself.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.MessagePoll;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class UpdatePollTask implements Callable {
    public final MessagePollStore store;
    public final MessagePoll poll;

    @Override
    public final Object call() {
        Objects.requireNonNull(store);
        if (poll.getChoices() == null) {
            store.messagePollDao.update(poll);
        } else {
            // If the choice transaction throws, the poll row update after it does not run.
            store.pollChoiceDao.updateInTx(poll.getChoices());
            store.messagePollDao.update(poll);
        }
        return Boolean.TRUE;
    }

    public UpdatePollTask(MessagePollStore store, MessagePoll poll) {
        this.store = store;
        this.poll = poll;
    }
}
