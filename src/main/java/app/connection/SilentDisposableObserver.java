/*
 * Disposable observer whose callbacks do nothing except log errors, for subscriptions that need
 * only their side effects.
 */
package app.connection;

import app.util.Logger;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SilentDisposableObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    @Override
    public void onNext(T o) { }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
    }

    @Override
    public void onComplete() { }
}
