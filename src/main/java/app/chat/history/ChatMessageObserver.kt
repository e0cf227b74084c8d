package app.chat.history

import app.model.ComposingMessage
import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class ChatMessageObserver : BaseObserver<Any> {
    private val presenter: ChatHistoryPresenter

    constructor(presenter: ChatHistoryPresenter, basePresenter: BasePresenter<*>?) : super(
        basePresenter
    ) {
        this.presenter = presenter
    }

    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        presenter.subscriptionDisposable = d
    }

    override fun onNext(o: Any) {
        val preview = o as ComposingMessage
        presenter.view.showPreview(preview)
    }
}
