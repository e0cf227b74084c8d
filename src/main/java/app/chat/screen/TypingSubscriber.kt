/*
 * Handles each typing event. It disposes presenter.pendingDisposable if it is still live, then
 * starts a new delayed stream of true. That stream goes through ResponseMapper and is observed by
 * TypingObserver via presenter.subscribeAsync. The new subscription is not stored in
 * pendingDisposable here.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TypingSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(anyTyping: Any) {
        Logger.logDebug(ThreadPresenter.TAG, "Typing...")

        if (presenter.pendingDisposable != null) {
            if (!presenter.pendingDisposable!!.isDisposed) {
                presenter.pendingDisposable!!.dispose()
            }
        }
        // The delay is RETRY_LIMIT + 1 seconds; for example, RETRY_LIMIT 2 gives a 3 second wait
        // before ResponseMapper runs.
        presenter.subscribeAsync(
            Observable.just(true).delay(presenter.RETRY_LIMIT + 1, TimeUnit.SECONDS).map(
                ResponseMapper<Any, Any>(presenter)
            ),
            TypingObserver(presenter, presenter)
        )
    }
}
