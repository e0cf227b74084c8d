/*
 * Reacts to a read receipt by notifying the view. For a positive message id, it also reloads that
 * message asynchronously into a CurrentChatMessageSubscriber and flushes pending chat messages.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader

class ReadReceiptObserver(private val presenter: ChatPresenter, private val forceRefresh: Boolean, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        // Any Number is accepted. A zero or negative id only notifies the view.
        val messageId = (t as Number).toLong()
        (presenter.view as ThreadView).onReadReceipt()
        if (messageId > 0L) {
            presenter.subscribeAsync(presenter.dataManager.getMessageById(messageId),
                CurrentChatMessageSubscriber(presenter, forceRefresh, presenter))
            // If the connection manager is null, the flush is skipped.
            ApplicationLoader.connectionManager?.flushChatMessages()
        }
    }
}
