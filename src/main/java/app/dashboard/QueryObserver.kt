/*
 * Sends each received String to the view's error display and keeps its subscription in the
 * presenter.
 */
package app.dashboard

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class QueryObserver(private val presenter: DashboardPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onSubscribe(d: Disposable) {
        // The Disposable is added to the shared list and also stored in presenter.subscription,
        // which replaces any earlier one stored there.
        basePresenter.disposables.add(d)
        presenter.subscription = d
    }

    override fun onNext(value: Any) {
        presenter.view.showError(value as String)
    }
}
