/*
 * Receives the delayed composing-stopped result scheduled by TypingObserver and only logs it.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable

class TypingEndObserver(private val presenter: ChatPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val setPresence = t as Boolean
        Logger.d(ChatPresenter.TAG, "Typing end...")
    }
    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        // Storing the subscription here lets the next TypingObserver emission cancel this pending
        // stop. It is also added to the presenter's disposables.
        presenter.fileDisposable = d
    }
}
