/*
 * Reacts to the TaskResult of a retried task send through MessageSender, hiding progress first on
 * every outcome: success, failure or stream error.
 */
package app.chat.createtask;

import android.text.TextUtils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;

import app.connection.SilentDisposableObserver;
import app.util.Logger;

public class MessageSendRetryObserver extends SilentDisposableObserver {
    public final MessageSender presenter;

    public MessageSendRetryObserver(MessageSender presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onNext(Object o) {
        TaskResult request=(TaskResult) o;
        presenter.view.hideProgress();
        if (request.success) {
            // Success flushes queued chat messages through the application-wide connection
            // manager, then clears the view's tasks.
            ApplicationLoader.connectionManager.flushChatMessages();
            presenter.view.clearTasks();
        } else {
            // TextUtils.isEmpty treats a null errorMessage like an empty one, so both show the
            // generic something_went_wrong string instead.
            if(TextUtils.isEmpty(request.errorMessage)){
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
            }else{
                presenter.view.showError(request.errorMessage);
            }
        }
    }
}
