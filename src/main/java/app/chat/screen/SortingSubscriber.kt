/*
 * Observes the message sorting stream. onSubscribe does not call the base class; it puts the
 * subscription into basePresenter's disposables and also into presenter.threadDisposable. Each
 * emission logs and hides the refresh indicator.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable

class SortingSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onSubscribe(d: Disposable) {
        // the observer's own presenter keeps the subscription
        basePresenter.disposables.add(d)
        // Storing the subscription here lets ThreadPresenter reach this run through
        // threadDisposable, separately from the shared disposables.
        presenter.threadDisposable = d
    }

    override fun onNext(sorted: Any) {
        Logger.logDebug(ThreadPresenter.TAG, "Sorting done")
        presenter.view.hideRefresh()
    }
}
