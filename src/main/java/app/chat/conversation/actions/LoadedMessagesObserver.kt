/*
 * Hands each loaded batch of ChatMessage items straight to the thread view's setMessages. The cast
 * checks only that the emission is an ArrayList, not the type of its elements.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import java.util.ArrayList

class LoadedMessagesObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>): BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        // Unlike MessageBatchObserver, an empty list is still passed on to setMessages.
        val chatMessageList = t as ArrayList<ChatMessage>
        (presenter.view as ThreadView).setMessages(chatMessageList)
    }
}
