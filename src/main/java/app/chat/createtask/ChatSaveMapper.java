/*
 * RxJava mapping step that passes the upstream TaskResult and the stored message to the
 * presenter's data manager, and emits whatever applyTaskResult returns.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import io.reactivex.functions.Function;

public final class ChatSaveMapper implements Function {
    public final ChatPresenter presenter;
    public final ChatMessage message;

    public ChatSaveMapper(ChatPresenter presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object apply(Object o) {
        return presenter.session.applyTaskResult(message, (TaskResult) o);
    }
}
