package app.chat.task2.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader

class CountObserver(private val presenter: Task2Presenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Long>(basePresenter) {

    override fun onNext(t: Long) {
        // Only a saved update refreshes the list (as the completed list's UnreadCountObserver
        // does). The flush is skipped when connectionManager is null.
        if (t > 0L) {
            presenter.view.refreshTasks()
            ApplicationLoader.connectionManager?.flushChatMessages()
        }
    }
}
