/*
 * Discards every emitted value and only logs errors through Logger.logException, for requests
 * whose reply the caller does not act on.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

internal class IgnoreResponseCallback(presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        // ignore
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
    }
}
