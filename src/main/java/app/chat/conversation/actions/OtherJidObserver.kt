package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver

class OtherJidObserver(private val presenter: ChatPresenter, p: BasePresenter<*>): BaseObserver<Any>(p){
    override fun onNext(t: Any) {
        val jid = t as String
        // Last activity is fetched only for the active chat's JID.
        if (presenter.isActiveChat(jid)) presenter.fetchLastActivity()
    }
}
