/*
 * RxJava mapping step that hands the incoming TaskResult and the stored message to the presenter's
 * data manager via applyTaskResult, and emits its return value.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import io.reactivex.functions.Function;

public final class ChatUpdateMapper implements Function {
    public final ChatPresenter presenter;
    public final ChatMessage message;

    public ChatUpdateMapper(ChatPresenter presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object apply(Object o) {
        return presenter.session.applyTaskResult(message, (TaskResult) o);
    }
}
