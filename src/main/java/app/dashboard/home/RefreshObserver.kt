/*
 * Observer that stores its disposable as the presenter's subscription and, on a Boolean result,
 * reloads recent groups.
 */
package app.dashboard.home

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class RefreshObserver(
    private val presenter: HomeGoalsPresenter,
    view: BasePresenter<HomeGoalsView>,
) : BaseObserver<Any>(view) {

    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        presenter.subscription = d
    }

    override fun onNext(data: Any) {
        // Throws if the emitted value is not a Boolean.
        data as Boolean
        presenter.loadRecentGroups()
    }
}
