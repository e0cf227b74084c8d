package app.chat.task.listener;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.MessageType;

import app.search.BaseView;

/**
 * View callbacks for task messages: a chat message with its type, a deadline with its minute gap,
 * clearing tasks, and errors.
 */
public interface TaskMessageView extends BaseView {

    void showMessage(ChatMessage messageBody, MessageType type);

    void showDeadline(Long date, int minuteGap);

    void clearTasks();

    void showError(String error);

}
