package app.chat.task.view;

import android.os.Bundle;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import app.search.BaseView;

/**
 * View callbacks for message input: show a chat message, show an error, or restore state from a
 * saved Bundle.
 */
public interface MessageInputView extends BaseView {

    void showChatMessage(ChatMessage message);

    void showError(String error);

    void restoreState(Bundle savedInstanceState);

}
