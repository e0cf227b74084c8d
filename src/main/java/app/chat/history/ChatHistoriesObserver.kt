package app.chat.history

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.Observable

class ChatHistoriesObserver(val presenter: ChatHistoryPresenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(o: Any) {
        val chatHistories = o as ArrayList<ChatHistory>
        presenter.view.showChatHistory(chatHistories)
        presenter.subscribeAsync<Any>(
            Observable.fromCallable(UnreadCountCallable(chatHistories)),
            UnreadCountObserver(
                presenter, presenter
            )
        )
    }
}
