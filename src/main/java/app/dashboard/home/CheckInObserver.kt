/*
 * Observer for a refresh that completes with a Boolean. On success it reloads page counts, recent
 * groups and, only when goals are enabled, tasks.
 */
package app.dashboard.home

import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class CheckInObserver(private val presenter: HomeGoalsPresenter, view: BasePresenter<HomeGoalsView>) : BaseObserver<Any>(view) {

    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        // The disposable is kept in the shared set and in refreshSubscription, so it can be
        // disposed with the rest or on its own.
        presenter.refreshSubscription = d
    }

    override fun onNext(data: Any) {
        data as Boolean
        presenter.loadPageCounts()
        presenter.loadRecentGroups()
        if (UserConfigManager.goalsEnabled)
            presenter.loadTasks()
    }
}
