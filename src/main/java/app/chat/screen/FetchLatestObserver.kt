/*
 * Takes the database id produced by inserting a message and shows the loading state; for a
 * positive id it then loads that message into SingleMessageObserver before asking the connection
 * manager to flush chat messages.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader

class FetchLatestObserver(
    private val presenter: ThreadPresenter,
    private val markReadOnUI: Boolean,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        // Accepts any Number and converts it with toLong; a zero or negative id stops after
        // showLoading.
        val messageDbId = (objects as Number).toLong()
        (presenter.view as ChatScreen).showLoading()
        if (messageDbId > 0) {
            presenter.subscribeAsync(presenter.dataManager.getMessageById(messageDbId), SingleMessageObserver(presenter, markReadOnUI, presenter))
            // Safe call: nothing is flushed while connectionManager is null.
            ApplicationLoader.connectionManager?.flushChatMessages()
        }
    }
}
