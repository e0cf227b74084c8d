/*
 * Handles a refreshed poll list exactly as PollListObserver does: it shows the list on success,
 * and on error it logs and calls showLoading. The view is force-unwrapped.
 */
package app.chat.task.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessagePoll

class PollListRefreshObserver(val presenter: PollEventsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val optionList = result as ArrayList<MessagePoll>
        presenter.view!!.showPolls(optionList)
    }

    override fun onError(e: Throwable) {
        Logger.error(e)
        presenter.view!!.showLoading()
    }
}
