/*
 * Logs a warning with the Boolean result of a last-message update; the ThreadPresenter argument is
 * not stored.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class LastMessageUpdateObserver(m: ThreadPresenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        t as Boolean
        Logger.logw(ThreadPresenter.TAG, "Last thread message updated $t")
    }
}
