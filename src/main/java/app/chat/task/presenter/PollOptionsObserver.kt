/*
 * Casts the emitted result to a list of strings and passes it to the view's showIds. The view is
 * force-unwrapped.
 */
package app.chat.task.presenter

import app.search.BasePresenter
import app.util.BaseObserver

class PollOptionsObserver(val presenter: PollEventsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val optionList = result as ArrayList<String>
        presenter.view!!.showIds(optionList)
    }
}
