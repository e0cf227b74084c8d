package app.chat.task.view;

import android.os.Bundle;

import com.norsalor.altmessenger.data.entity.MessagePoll;

import app.search.BaseView;

/**
 * View callbacks for a poll: show a MessagePoll, show an error, or restore from a saved Bundle.
 */
public interface PollView extends BaseView {

    void showPoll(MessagePoll poll);

    void showError(String error);

    void restoreState(Bundle savedInstanceState);

}
