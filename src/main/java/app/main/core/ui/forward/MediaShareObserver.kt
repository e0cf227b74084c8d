package app.main.core.ui.forward

import app.forward.ForwardPresenter
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

/**
 * Receives the ids of the document messages saved for an external share; the share then counts
 * as done. A failure hides the progress and shows the error.
 */
class MediaShareObserver(private val presenter: ForwardPresenter, view: BasePresenter<*>) :
    BaseObserver<ArrayList<Long>>(view) {

    override fun onError(t: Throwable) {
        Logger.logError(t)
        presenter.view.hideProgress()
        presenter.view.showError()
    }

    override fun onNext(messageIds: ArrayList<Long>) {
        presenter.view.onShareSuccess()
    }
}
