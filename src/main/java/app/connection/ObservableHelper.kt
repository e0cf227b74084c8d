/*
 * Base class with shared RxJava helpers. Both subscribe methods do the work on the io scheduler
 * and deliver to the observer on the Android main thread; they differ only in the observer type
 * they accept.
 */
package app.connection

abstract class ObservableHelper {

    /**
     * Null or already-disposed disposables are skipped, so the method can be called repeatedly.
     */
    fun disposeQuietly(disposable: io.reactivex.disposables.Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun <T> subscribeResult(observable: io.reactivex.Observable<T>, observer: SilentObserver<T>) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun <T> subscribeConsumer(observable: io.reactivex.Observable<T>, observer: io.reactivex.observers.DisposableObserver<in T>) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
