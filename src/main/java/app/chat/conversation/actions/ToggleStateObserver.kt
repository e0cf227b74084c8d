/*
 * Passes each emitted Boolean toggle state to the thread view. A non-Boolean emission makes the
 * cast throw inside onNext.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class ToggleStateObserver(private val presenter: ChatPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val toggleState = t as Boolean
        (presenter.view as ThreadView).setToggleState(toggleState)
    }
}
