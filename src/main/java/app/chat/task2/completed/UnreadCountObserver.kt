/*
 * Observer for the message-id insert. A positive count refreshes the task list and flushes chat
 * messages through the connection manager.
 */
package app.chat.task2.completed

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader

class UnreadCountObserver(
    val host: Task2CompletedPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Long>(basePresenter) {

    override fun onNext(t: Long) {
        // A count of zero or less does nothing. If connectionManager is null, only the flush is
        // skipped.
        if (t > 0) {
            host.view.refreshList()
            ApplicationLoader.connectionManager?.flushChatMessages()
        }
    }
}
