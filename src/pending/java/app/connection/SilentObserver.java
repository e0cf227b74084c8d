package app.connection;

import app.util.Logger;

/**
 * Ignores every event except errors, which are only logged. Subclasses override what they need.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SilentObserver<T> implements b0.b.s<T> {
    @Override
    public void onSubscribe(b0.b.y.b d) { }

    @Override
    public void onNext(T o) { }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
    }

    @Override
    public void onComplete() { }
}
