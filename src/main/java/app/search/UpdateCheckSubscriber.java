/*
 * On each signal, ignoring its Boolean value, it requests Play Core update info twice and attaches
 * one main-thread listener to each task. DownloadedUpdateListener reacts to an already downloaded
 * update, and AppUpdateInfoListener reacts to an available one. The subscription is kept in
 * activity.resumeDisposable.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import app.connection.SilentObserver;

import io.reactivex.disposables.Disposable;

public class UpdateCheckSubscriber extends SilentObserver<Boolean> {
    public final BaseActivity activity;

    public UpdateCheckSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.resumeDisposable = d;
    }

    @Override
    public void onNext(Boolean update) {
        // Two getAppUpdateInfo() tasks, one per listener; an exception ends the remaining registrations and is
        // silently swallowed.
        try {
            Task<AppUpdateInfo> appUpdateInfoTask = activity.appUpdateManager.getAppUpdateInfo();
            // The listener reaches the activity through this subscriber's activity field.
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new DownloadedUpdateListener(this));
            Task<AppUpdateInfo> availableUpdateTask = activity.appUpdateManager.getAppUpdateInfo();
            availableUpdateTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateInfoListener(activity));
        } catch (Exception e) {
        }
    }
}
