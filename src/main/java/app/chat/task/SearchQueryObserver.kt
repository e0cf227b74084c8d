/*
 * Shows each emitted string as a warning on the task view. On subscription it adds the disposable
 * to the base presenter and stores it as the presenter's refreshSubscription.
 */
package app.chat.task

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class SearchQueryObserver(
    private val presenter: MessageTaskPresenter,
    basePresenter: BasePresenter<*>
) :
    BaseObserver<Any>(basePresenter) {

    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        presenter.refreshSubscription = d
    }

    override fun onNext(t: Any) {
        presenter.view.showWarning(t as String)
    }
}
