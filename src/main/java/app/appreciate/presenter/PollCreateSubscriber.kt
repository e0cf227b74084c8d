/*
 * Ends the progress display when a boolean outcome arrives. True shows the loading state, while
 * false or any error shows a generic failure message.
 */
package app.appreciate.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

class PollCreateSubscriber(
        private val presenter: PollCreatePresenter,
        basePresenter: BasePresenter<*>

) : BaseObserver<Boolean>(basePresenter) {

    override fun onNext(value: Boolean) {
        presenter.view.hideProgress()
        if (value) {
            presenter.view!!.showLoading()
        } else {
            presenter.view.showMessage(presenter.context.getString(R.string.something_went_wrong))
        }
    }

    /**
     * Errors are logged first, then shown with the same message as a false result.
     */
    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.hideProgress()
        presenter.view.showMessage(presenter.context.getString(R.string.something_went_wrong))
    }

}
