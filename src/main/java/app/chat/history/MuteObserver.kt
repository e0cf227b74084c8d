package app.chat.history

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class MuteObserver(private val presenter: ChatHistoryPresenter, basePresenter: BasePresenter<ChatHistoryView>?) : BaseObserver<Any>(basePresenter) {
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
        presenter.eventDisposable = d
    }

    override fun onNext(o: Any) {
        o as Boolean
        presenter.view.showCropError(true, "fromMute")
    }
}
