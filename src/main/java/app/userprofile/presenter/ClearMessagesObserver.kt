/*
 * Handles the result of a clear-messages request on the profile screen. Progress is hidden on
 * every outcome. The list is cleared on true, and a failure toast appears on false or on error.
 */
package app.userprofile.presenter

import com.norsalor.altmessenger.R
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

internal class ClearMessagesObserver(private val presenter: UserProfilePresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.error(e)
        presenter.view.hideProgress()
        presenter.view.showToast(presenter.context.getString(R.string.not_able_to_clear_your_messages))
    }

    override fun onNext(o: Any) {
        // Expects a Boolean emission; any other type throws here.
        val status = o as Boolean
        presenter.view.hideProgress()
        if (status) {
            presenter.view.clearMessageList()
        } else {
            presenter.view.showToast(presenter.context.getString(R.string.not_able_to_clear_your_messages))
        }
    }
}
