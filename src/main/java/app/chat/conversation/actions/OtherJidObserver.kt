/*
 * Refreshes last-activity info when the emitted jid is the presenter's active chat. Emissions for
 * other jids are ignored.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver

class OtherJidObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>): BaseObserver<Any>(basePresenter){
    override fun onNext(t: Any) {
        val jid = t as String
        if (presenter.isActiveChat(jid)) presenter.fetchLastActivity()
    }
}
