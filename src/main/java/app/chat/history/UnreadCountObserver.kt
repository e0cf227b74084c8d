package app.chat.history

import app.search.BasePresenter
import app.util.BaseObserver

class UnreadCountObserver(val presenter: ChatHistoryPresenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(o: Any) {
        val timestamp: Long = (o as Number).toLong()
        presenter.view.setTimestamp(timestamp)
    }
}
