/*
 * Shows each emitted batch of chat messages in the thread view via showMessages. The presenter's
 * view must be a ThreadView, or the cast throws ClassCastException.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class MessagesObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<ChatMessage>>(basePresenter) {

    override fun onNext(messages: ArrayList<ChatMessage>) {
        (presenter.view as ThreadView)
            .showMessages(messages)
    }
}
