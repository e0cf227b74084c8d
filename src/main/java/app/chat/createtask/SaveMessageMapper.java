/*
 * RxJava mapping step for a MessageSender: passes the upstream TaskResult and the stored message
 * to its data manager's applyTaskResult and emits the result.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import io.reactivex.functions.Function;

public final class SaveMessageMapper implements Function {
    public final MessageSender presenter;
    public final ChatMessage message;

    public SaveMessageMapper(MessageSender presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object apply(Object o) {
        return presenter.session.applyTaskResult(message, (TaskResult) o);
    }
}
