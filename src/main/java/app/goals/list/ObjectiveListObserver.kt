/*
 * Shows a stored goals list and decides whether to fetch again. An empty or null list, or any
 * error, calls presenter.fetchGoals() straight away.
 */
package app.goals.list

import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger

class ObjectiveListObserver(private val presenter: GoalsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<GoalsResponse>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e!!)
        presenter.fetchGoals()
    }
    override fun onNext(response: GoalsResponse) {
        if (null != response!!.list && !response.list!!.isEmpty()) {
            if (response.list!!.size > 1) {
                response.list!!.sortWith(DueDateComparator())
            }
            presenter.view.showObjectives(response.list!!, true)
            // Even after a non-empty list is shown, a last fetch older than 15 minutes triggers a
            // fresh one.
            if (AppUtils.isOlderThanMinutes(presenter.lastFetchTime, 15)) {
                presenter.fetchGoals()
            }
        } else {
            presenter.fetchGoals()
        }
    }
}
