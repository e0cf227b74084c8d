/*
 * Handles the Boolean outcome of a chat request. True reloads the thread window for the stored
 * chat id, and false fetches previous messages using the stored text.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

internal class ChatRequestObserver(
    private val presenter: ThreadPresenter,
    private val chatId: Long,
    private val messageText: String?,
    subscriber: BasePresenter<*>?
) : BaseObserver<Boolean>(subscriber) {

    override fun onNext(success: Boolean) {
        if (success) {
            presenter.reloadThreadWindow(chatId)
        } else {
            presenter.fetchPreviousMessages(messageText)
        }
    }
}
