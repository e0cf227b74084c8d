/*
 * Reports the Pair<Boolean, String> outcome of poll creation, as emitted by
 * CreatePollResponseMapper, to the presenter's view. Both onNext and onError hide the progress
 * indicator before showing any text.
 */
package app.chat.task.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R

class CreatePollObserver(val presenter: CreatePollPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.error(e)
        presenter.view.hideProgress()
        // Any stream error is logged, and the user sees only the generic localized message, never
        // the throwable's own text.
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val pollConfig = result as Pair<Boolean, String>
        presenter.view.hideProgress()
        // A true flag shows the localized success string and passes null to showPollId. A false
        // flag shows the second element unchanged, which is already a user-facing message.
        if(pollConfig.first) {
            presenter.view.showError(presenter.context.getString(R.string.poll_created_successfully))
            presenter.view.showPollId(null)
        } else {
            presenter.view.showError(pollConfig.second)
        }
    }

}
