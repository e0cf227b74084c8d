/*
 * Logs and refreshes the thread view once sorting completes; the emitted value is ignored.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable

class SortDoneObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onNext(success: Boolean) {
        Logger.verbose(ChatPresenter.TAG, "Sorting done")
        (presenter.view as ThreadView)
            .refreshMessages()
    }

    /**
     * The subscription is added to the base presenter's disposables and also kept as the
     * presenter's pendingDisposable.
     */
    override fun onSubscribe(disposable: Disposable) {
        basePresenter.disposables.add(disposable)
        presenter.pendingDisposable = disposable
    }
}
