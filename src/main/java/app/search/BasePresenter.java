/*
 * Base presenter holding its view, a DataManager and RxJava subscriptions. subscribeAsync runs
 * work on the io scheduler and delivers results on the Android main thread. updateDisposable holds
 * a single pending subscription that showDelayedToast replaces after disposing the old one. The
 * composite in disposables is emptied by clearDisposables.
 */
package app.search;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.chat.data.DataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BasePresenter<V extends BaseView> {
    public V view;
    public DataManager preferences;
    public Disposable updateDisposable;
    public CompositeDisposable disposables = new CompositeDisposable();

    public void disposeQuietly(Disposable disposable) {
        // A null or already-disposed value makes this a no-op.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void clearDisposables() {
        // CompositeDisposable.clear disposes every member but leaves the container usable for new
        // additions.
        disposables.clear();
    }

    /**
     * Called when the view starts. Presenters that listen for updates subscribe here and keep the
     * subscription in updateDisposable, which disposeUpdate ends when the view stops.
     */
    public void onStart() {
    }

    public void disposeUpdate() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    public void showDelayedToast(Context context, String message, int delay) {
        // Cancels any earlier pending toast; two calls within the delay show only the second
        // message.
        disposeUpdate();
        // The delay is in seconds; for example, 3 shows the toast about three seconds later on the
        // main thread.
        updateDisposable = Observable.just(Boolean.TRUE)
                .delay(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastConsumer(context, message));
    }

    public <T> void subscribeAsync(Observable<T> observable, Observer<? super T> observer) {
        // The subscription is not added to disposables; the observer receives its Disposable in
        // onSubscribe and must keep it.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Callers' other name for subscribeAsync.
     */
    public <T> void subscribe(Observable<T> observable, Observer<? super T> observer) {
        subscribeAsync(observable, observer);
    }

    /**
     * Callers' other name for disposeQuietly.
     */
    public void dispose(Disposable disposable) {
        disposeQuietly(disposable);
    }
}
