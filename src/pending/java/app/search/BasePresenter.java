package app.search;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.chat.data.DataManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends BaseView> {
    public V view;
    public DataManager preferences;
    public Disposable updateDisposable;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Null and already-disposed values are skipped.
     */
    public void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void clearDisposables() {
        disposables.clear();
    }

    public void disposeUpdate() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    /**
     * delay is in seconds.
     */
    public void showDelayedToast(Context context, String message, int delay) {
        // A new call cancels any pending toast, so only the latest message appears after its
        // delay.
        disposeUpdate();
        updateDisposable = Observable.just(Boolean.TRUE)
                .delay(delay, TimeUnit.SECONDS)
                .subscribeOn(b0.b.e0.a.c)
                .observeOn(b0.b.x.b.a.a())
                .subscribe(new ToastConsumer(context, message));
    }

    /**
     * Nothing is added to disposables; disposal is left to the observer's own onSubscribe.
     */
    public <T> void subscribeAsync(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(b0.b.e0.a.c)
                .observeOn(b0.b.x.b.a.a())
                .subscribe(observer);
    }
}
