package app.chat.history

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class ChatHistoryLoadObserver(private val presenter: ChatHistoryPresenter, basePresenter: BasePresenter<*>?) :
    BaseObserver<Any>(basePresenter) {
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
        presenter.historyDisposable = d
    }

    override fun onNext(o: Any) {
        o as Boolean
        presenter.view.showCropError(true, "getLoadChatHistorySubject->onNext()")
    }
}
