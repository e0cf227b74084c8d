/*
 * Passes a loaded poll list to the PollEventsPresenter's view. On error, it logs and calls
 * showLoading. Both paths force-unwrap view, so they throw when no view is attached.
 */
package app.chat.task.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessagePoll

class PollListObserver(val presenter: PollEventsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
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
