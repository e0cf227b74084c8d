/*
 * Observer for one UriMetaData result: on success it logs it at debug level, hides progress and
 * shows the result; on error it logs, hides progress and shows an error.
 */
package app.forward

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import app.util.UriMetaData

class ForwardResultObserver(private val presenter: ForwardPresenter, view: BasePresenter<*>) :
    BaseObserver<UriMetaData>(view) {

    override fun onError(t: Throwable) {
        Logger.logError(t)
        presenter.view.hideProgress()
        presenter.view.showError()
    }

    override fun onNext(uriMetaData: UriMetaData) {
        Logger.logDebug("ForwardPresenter", uriMetaData.toString())
        presenter.view.hideProgress()
        presenter.view.showResult(uriMetaData)
    }
}
