/*
 * Reacts to TaskStatusPresenter results for a chat message: both callbacks first hide the
 * ChatScreen progress, then success records the message id and an error is shown as a toast.
 */
package app.chat.screen

import app.chat.notify.TaskStatusPresenter
import com.norsalor.altmessenger.data.entity.ChatMessage

class ChatMessageListener(
    private val presenter: ThreadPresenter
) : TaskStatusPresenter.Listener {

    override fun onSuccess(chatMessageToBeSaved: ChatMessage) {
        (presenter.view as ChatScreen).hideProgress()
        // Passes true as markReadOnUI, so the message reloaded after the insert is shown with
        // setRemoveUnreadStrip(true).
        presenter.subscribeAsync(
            presenter.dataManager.insertMessageId(chatMessageToBeSaved),
            FetchLatestObserver(presenter, true, presenter)
        )
    }

    override fun showError(errorMessage: String) {
        (presenter.view as ChatScreen).hideProgress()
        presenter.view.showToast(errorMessage)
    }
}
