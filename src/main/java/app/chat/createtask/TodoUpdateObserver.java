/*
 * Applies the TaskResult of a to-do update to the ChatPresenter's view, hiding progress on every
 * outcome before acting on it.
 */
package app.chat.createtask;

import android.text.TextUtils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;

import app.connection.SilentDisposableObserver;
import app.util.Logger;

public class TodoUpdateObserver extends SilentDisposableObserver {

    public final ChatPresenter presenter;

    public TodoUpdateObserver(ChatPresenter chatPresenter) {
        this.presenter = chatPresenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onNext(Object o) {
        TaskResult request=(TaskResult)o;
        presenter.view.hideProgress();
        if (request.success) {
            // Success first flushes pending chat messages on the connection manager, then clears
            // the tasks shown.
            ApplicationLoader.connectionManager.flushChatMessages();
            presenter.view.clearTasks();
        } else {
            // A server error text is shown as is; a null or empty one, like a stream error, shows
            // something_went_wrong.
            if(TextUtils.isEmpty(request.errorMessage)){
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
            }else{
                presenter.view.showError(request.errorMessage);
            }
        }
    }
}
