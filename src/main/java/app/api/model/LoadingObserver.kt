/*
 * Observer tied to a GroupSettingsPresenter: each emission, which must be a Boolean, shows the
 * loading state whatever its value, and each error is logged and shown as a generic message.
 */
package app.api.model

import com.norsalor.altmessenger.R

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class LoadingObserver(private val presenter: GroupSettingsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(o: Any) {
        o as Boolean
        presenter.view.showLoading()
    }
}
