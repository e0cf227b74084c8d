/*
 * Saves the held message only when the incoming flag is true, then re-emits that flag as a
 * one-item Observable, which suits a flatMap step.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.Objects;

public final class MessageUpdateFunction implements io.reactivex.functions.Function {
    public final MessagePollStore store;
    public final ChatMessage message;

    @Override
    public final Object apply(Object t) {
        Boolean bool = (Boolean) t;
        Objects.requireNonNull(store);
        if (bool.booleanValue()) {
            store.chatMessageDao.update(message);
        }
        // A false flag passes through without touching the database.
        return io.reactivex.Observable.just(bool);
    }

    public MessageUpdateFunction(MessagePollStore store, ChatMessage message) {
        this.store = store;
        this.message = message;
    }
}
