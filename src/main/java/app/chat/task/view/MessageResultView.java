package app.chat.task.view;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import app.search.BaseView;

/**
 * View callbacks driven by MessageSubscriber and ResponseSubscriber: a message, a failure,
 * success, or error text.
 */
public interface MessageResultView extends BaseView {

    void showMessage(ChatMessage message);

    void showFailure();

    void showSuccess();

    void showError(String error);

}
