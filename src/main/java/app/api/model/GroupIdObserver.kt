package app.api.model

import com.norsalor.altmessenger.R

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

/**
 * Result of the group-setting IQ that changes the objective. true hands the new value to the view; false or
 * an error shows the generic error.
 */
class GroupIdObserver(private val presenter: GroupSettingsPresenter, private val value: String,
        basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(o: Any) {
        if (o as Boolean) {
            presenter.view.showGroupId(value)
        } else {
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
        }
    }
}
