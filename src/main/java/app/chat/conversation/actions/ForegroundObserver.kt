/*
 * On each emission, marks the thread view as in the foreground when ForegroundDetector currently
 * reports it.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.config.ForegroundDetector
import app.search.BasePresenter
import app.util.BaseObserver

class ForegroundObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onNext(isForeground: Boolean) {
        // The emitted value is not checked, so even a false emission sets the foreground state if
        // the detector says foreground.
        if (ForegroundDetector.getInstance().isForeground) {
            (presenter.view as ThreadView).setForegroundState(isForeground = true)
        }
    }
}
