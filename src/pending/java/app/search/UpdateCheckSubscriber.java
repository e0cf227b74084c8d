package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.connection.SilentObserver;

import io.reactivex.disposables.Disposable;

public class UpdateCheckSubscriber extends SilentObserver<Boolean> {
    public final BaseActivity activity;

    public UpdateCheckSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored so the activity can dispose this subscription through resumeDisposable.
        activity.resumeDisposable = d;
    }

    @Override
    public void onNext(Boolean update) {
        // Two c() tasks, one per listener; an exception ends the remaining registrations and is
        // silently swallowed.
        try {
            e.j.a.f.a.h.m<e.j.a.f.a.a.a> appUpdateInfoTask = activity.appUpdateManager.c();
            appUpdateInfoTask.b(e.j.a.f.a.h.c.a, new DownloadedUpdateListener(this));
            e.j.a.f.a.h.m<e.j.a.f.a.a.a> availableUpdateTask = activity.appUpdateManager.c();
            availableUpdateTask.b(e.j.a.f.a.h.c.a, new AppUpdateInfoListener(activity));
        } catch (Exception e) {
        }
    }
}
