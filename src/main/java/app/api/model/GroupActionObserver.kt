package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

/**
 * Result of clearing the group's messages or history: true tells the view the messages were
 * cleared; false and errors show the same failure message. Progress is hidden first.
 */
class GroupActionObserver(private val presenter: GroupSettingsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
        presenter.view.showError(presenter.context.getString(R.string.not_able_to_clear_your_messages))
    }

    override fun onNext(o: Any) {
        presenter.view.hideProgress()
        if (o as Boolean) {
            presenter.view.onMessagesCleared()
        } else {
            presenter.view.showError(presenter.context.getString(R.string.not_able_to_clear_your_messages))
        }
    }
}
