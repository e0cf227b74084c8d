/*
 * Reports the TaskResult of a to-do creation to the ChatPresenter's view: progress is hidden
 * first, then either the tasks are cleared or an error is shown.
 */
package app.chat.createtask;

import android.text.TextUtils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;

import app.connection.SilentDisposableObserver;
import app.util.Logger;

public class TodoCreateObserver extends SilentDisposableObserver {

    public final ChatPresenter presenter;

    public TodoCreateObserver(ChatPresenter chatPresenter) {
        this.presenter = chatPresenter;
    }

    @Override
    public void onError(Throwable e) {
        // A stream error is logged and replaced by the generic message, so the view never receives
        // the throwable.
        Logger.logException(e);
        presenter.view.hideProgress();
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onNext(Object o) {
        TaskResult request=(TaskResult)o;
        presenter.view.hideProgress();
        if (request.success) {
            ApplicationLoader.connectionManager.flushChatMessages();
            presenter.view.clearTasks();
        } else {
            // A null or empty server errorMessage falls back to the generic string.
            if(TextUtils.isEmpty(request.errorMessage)){
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
            }else{
                presenter.view.showError(request.errorMessage);
            }
        }
    }
}
