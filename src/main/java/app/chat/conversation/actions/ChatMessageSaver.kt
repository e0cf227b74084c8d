/*
 * Handles the result of a save task for a chat message: both outcomes first hide the thread's
 * progress indicator, then either show the error text or store the message id and watch that
 * update with a read-receipt observer.
 */
package app.chat.conversation.actions

import app.chat.notify.TaskStatusPresenter
import app.chat.thread.view.ThreadView
import com.norsalor.altmessenger.data.entity.ChatMessage

class ChatMessageSaver(private val presenter: ChatPresenter) : TaskStatusPresenter.Listener {
    override fun showError(message: String) {
        (presenter.view as ThreadView).hideProgress()
        presenter.view.showError(message)
    }

    override fun onSuccess(chatMessageToBeSaved: ChatMessage) {
        (presenter.view as ThreadView).hideProgress()

        val updateStatusObservable = presenter.dataManager.insertMessageId(chatMessageToBeSaved)
        presenter.subscribeAsync(updateStatusObservable, ReadReceiptObserver(presenter, true, presenter))
    }

}
