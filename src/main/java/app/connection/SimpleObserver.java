package app.connection;

import app.util.Logger;

/**
 * DisposableObserver whose events do nothing by default except that errors are logged; subclasses
 * override what they need.
 */
public class SimpleObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    @Override
    public void onNext(T t) { }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
    }

    @Override
    public void onComplete() { }
}
