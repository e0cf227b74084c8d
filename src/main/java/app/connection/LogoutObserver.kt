package app.connection

import app.util.Logger

/**
 * DisposableObserver which logs that the logout is done
 */
class LogoutObserver : SilentDisposableObserver<Any>() {
    /**
     * The emitted value is ignored. Only the finished logout is logged.
     */
    public override fun onNext(o: Any) {
        Logger.debug("ConnectionManager", "logout()->done")
    }
}
