/*
 * Takes batches of chat messages loaded for the chat presenter and appends each non-empty batch to
 * the presenter's view, which must be a ThreadView.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import java.util.ArrayList

class MessageBatchObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>): BaseObserver<Any>(basePresenter) {
    override fun onNext(messages: Any) {
        // A value that is not an ArrayList throws ClassCastException here. The element type is not
        // checked at run time.
        messages as ArrayList<ChatMessage>
        // Empty batches are skipped so addMessages only receives new messages.
        if(messages.isNotEmpty()) {
            (presenter.view as ThreadView).addMessages(messages)
        }
    }
}
