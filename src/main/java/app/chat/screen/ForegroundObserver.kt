/*
 * On each emission, if the app is in the foreground, sets the chat screen to loading more and
 * sends a read receipt. The emitted Boolean is ignored.
 */
package app.chat.screen

import app.config.ForegroundDetector
import app.search.BasePresenter
import app.util.BaseObserver

internal class ForegroundObserver(private val presenter: ThreadPresenter, subscriber: BasePresenter<*>?) :
    BaseObserver<Boolean>(subscriber) {

    override fun onNext(value: Boolean) {
        if (ForegroundDetector.getInstance().isForeground()) {
            (presenter.view as ChatScreen).setLoadingMore(true)
            presenter.sendReadReceipt()
        }
    }
}
