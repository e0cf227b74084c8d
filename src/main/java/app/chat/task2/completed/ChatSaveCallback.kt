/*
 * Handles the result of saving a task message. On success it hides progress, stores the message id
 * and reports the count through UnreadCountObserver. On error it hides progress and shows the
 * message.
 */
package app.chat.task2.completed

import app.chat.notify.TaskStatusPresenter
import com.norsalor.altmessenger.data.entity.ChatMessage

class ChatSaveCallback(
    val host: Task2CompletedPresenter
) : TaskStatusPresenter.Listener {

    override fun onSuccess(chatMessageToBeSaved: ChatMessage) {
        host.view.hideProgress()
        with(host) {
            subscribeAsync(dataManager
                .insertMessageId(chatMessageToBeSaved),
                UnreadCountObserver(host, host))
        }
    }

    override fun showError(message: String) {
        host.view.hideProgress()
        host.view.showMessage(message)
    }
}
