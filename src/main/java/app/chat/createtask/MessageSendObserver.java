/*
 * Turns the TaskResult of a task send made through MessageSender into view updates; both onNext
 * and onError hide the progress indicator before anything else.
 */
package app.chat.createtask;

import android.text.TextUtils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;

import app.connection.SilentDisposableObserver;
import app.util.Logger;

public class MessageSendObserver extends SilentDisposableObserver {
    public final MessageSender presenter;

    public MessageSendObserver(MessageSender presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        // Errors are logged, but the user sees only the generic something_went_wrong string and
        // never the exception text.
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onNext(Object o) {
        TaskResult request=(TaskResult) o;
        presenter.view.hideProgress();
        if (request.success) {
            // Pending chat messages are flushed on the shared connection manager before the task
            // list is cleared.
            ApplicationLoader.connectionManager.flushChatMessages();
            presenter.view.clearTasks();
        } else {
            if(TextUtils.isEmpty(request.errorMessage)){
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
            }else{
                presenter.view.showError(request.errorMessage);
            }
        }
    }
}
