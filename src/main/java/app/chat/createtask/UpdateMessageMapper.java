/*
 * RxJava mapping step for a MessageSender that feeds the incoming TaskResult and the stored
 * message into applyTaskResult on its data manager.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import io.reactivex.functions.Function;

public final class UpdateMessageMapper implements Function {
    public final MessageSender presenter;
    public final ChatMessage message;

    public UpdateMessageMapper(MessageSender presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object apply(Object o) {
        return presenter.session.applyTaskResult(message, (TaskResult) o);
    }
}
