/*
 * Tells the thread view about each input change. The emission must be a String or the cast throws,
 * though the text itself is never read.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class ChatInputObserver(private val presenter: ChatPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val editText = t as String
        (presenter.view as ThreadView).onInputChanged()
    }
}
