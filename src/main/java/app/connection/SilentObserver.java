/*
 * Base Observer that ignores subscription, items and completion and only logs errors. Subclasses
 * such as ConnectionObserver override the callbacks they need.
 */
package app.connection;

import app.util.Logger;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SilentObserver<T> implements io.reactivex.Observer<T> {
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) { }

    @Override
    public void onNext(T o) { }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
    }

    @Override
    public void onComplete() { }
}
