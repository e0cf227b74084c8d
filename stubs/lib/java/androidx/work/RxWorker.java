// Stand-in for androidx.work.RxWorker (androidx.work:work-rxjava2, not served in a usable version).
// Written from the app's callers: the workers extend it with the (Context, WorkerParameters)
// constructor and override createWork(), which returns a Single of the work result. startWork
// runs that Single on WorkManager's background executor and completes the future with its value
// or its error; onStopped disposes the running subscription.
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {

    private volatile Disposable disposable;

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /** The work to run; its single value becomes the worker's result. */
    @NonNull
    public abstract Single<Result> createWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        final SettableFuture<Result> future = SettableFuture.create();
        try {
            disposable = createWork()
                    .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                    .subscribe(result -> future.set(result), error -> future.setException(error));
        } catch (Throwable t) {
            future.setException(t);
        }
        return future;
    }

    @Override
    public void onStopped() {
        Disposable d = disposable;
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
        super.onStopped();
    }
}
