package app.chat.task2.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader

class CountObserver(private val presenter: Task2Presenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Long>(basePresenter) {

    override fun onNext(t: Long) {
        // Zero or negative counts leave progress showing. The flush is skipped when
        // connectionManager is null.
        if (t > 0L) {
            presenter.view.hideProgress()
            ApplicationLoader.connectionManager?.flushChatMessages()
        }
    }
}
