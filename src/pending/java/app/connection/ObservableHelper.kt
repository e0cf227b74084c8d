package app.connection

abstract class ObservableHelper {

    /**
     * Null or already disposed values are skipped, so calling this twice is harmless.
     */
    fun disposeQuietly(disposable: b0.b.y.b?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun <T> subscribeResult(observable: b0.b.l<T>, observer: ResultObserver<T>) {
        observable.subscribeOn(b0.b.e0.a.c)
                .observeOn(b0.b.x.b.a.a())
                .subscribe(observer)
    }

    /**
     * Same scheduling as subscribeResult; only the observer type differs.
     */
    fun <T> subscribeConsumer(observable: b0.b.l<T>, observer: b0.b.c0.c<T>) {
        observable.subscribeOn(b0.b.e0.a.c)
                .observeOn(b0.b.x.b.a.a())
                .subscribe(observer)
    }
}
