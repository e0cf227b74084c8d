package app.forward

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

/**
 * Success and error both call onSharedFileDeleted. The Boolean value is ignored, and errors are logged
 * first.
 */
class BooleanObserver(val presenter: ForwardPresenter, basePresenter: BasePresenter<ForwardView>) : BaseObserver<Boolean>(basePresenter){
    override fun onNext(t: Boolean) {
        presenter.view.onSharedFileDeleted()
    }

    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.onSharedFileDeleted()
    }
}
