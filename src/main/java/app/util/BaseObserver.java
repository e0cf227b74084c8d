package app.util;

import app.search.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for presenter subscriptions. The subscription is added to the presenter's disposables
 * so it ends with the presenter; items and completion are ignored and errors are only logged
 * unless a subclass overrides them.
 */
public class BaseObserver<T> implements Observer<T> {

    /**
     * The presenter whose disposables receive the subscription; may be null.
     */
    protected BasePresenter<?> basePresenter;

    public BaseObserver(BasePresenter<?> basePresenter) {
        this.basePresenter = basePresenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (basePresenter != null) {
            basePresenter.disposables.add(d);
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
    }

    @Override
    public void onComplete() {
    }
}
