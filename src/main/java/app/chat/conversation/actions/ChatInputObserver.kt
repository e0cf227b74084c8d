package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class ChatInputObserver(private val presenter: ChatPresenter,p1: BasePresenter<*>) : BaseObserver<Any>(p1) {
    override fun onNext(t: Any) {
        // The text itself is not passed on; any change only notifies the view.
        val editText = t as String
        (presenter.view as ThreadView).onInputChanged()
    }
}
