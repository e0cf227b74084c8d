/*
 * Reports the Boolean result of a clear-messages request to the GroupSettingsPresenter's view.
 * True calls onMessagesCleared, while false or an error shows the same localized failure text.
 */
package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

class ClearMessagesObserver(
    @JvmField val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.showError(presenter.context.getString(R.string.not_able_to_clear_your_messages))
    }

    override fun onNext(t: Boolean) {
        // Progress is hidden for any emitted value, before the result is checked.
        presenter.view.hideProgress()
        if (t) {
            presenter.view.onMessagesCleared()
        } else {
            presenter.view.showError(presenter.context.getString(R.string.not_able_to_clear_your_messages))
        }
    }
}
