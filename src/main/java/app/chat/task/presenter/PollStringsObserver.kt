/*
 * Same behaviour as PollOptionsObserver: the result is cast to a string list and shown through
 * showIds.
 */
package app.chat.task.presenter

import app.search.BasePresenter
import app.util.BaseObserver

class PollStringsObserver(val presenter: PollEventsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val optionList = result as ArrayList<String>
        presenter.view!!.showIds(optionList)
    }
}
