/*
 * Handles the result of saving a task message for the presenter: both paths hide progress first,
 * then success subscribes a CountObserver to the message-id insert and failure shows the error
 * text.
 */
package app.chat.task2.presenter

import app.chat.notify.TaskStatusPresenter
import com.norsalor.altmessenger.data.entity.ChatMessage

class ChatMessageSaveListener(private val presenter: Task2Presenter) : TaskStatusPresenter.Listener {
    override fun onSuccess(chatMessageToBeSaved: ChatMessage) {
        presenter.view.hideProgress()
        presenter.subscribeAsync(presenter.dataManager.insertMessageId(chatMessageToBeSaved),
            CountObserver(presenter, presenter))
    }
    override fun showError(message: String) {
        presenter.view.hideProgress()
        presenter.view.showMessage(message)
    }
}
