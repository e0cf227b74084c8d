/*
 * Tracks a typing-end stream for the presenter; its values are only logged.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable

class TypingObserver(
    private val presenter: ThreadPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onSubscribe(d: Disposable) {
        // The subscription goes into the presenter's shared disposables and is also kept as
        // pendingDisposable, so it can be cancelled on its own.
        basePresenter.disposables.add(d)
        presenter.pendingDisposable = d
    }

    override fun onNext(objects: Any) {
        Logger.debug(ThreadPresenter.TAG, "Typing end...")
    }
}
