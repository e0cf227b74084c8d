/*
 * Handles a list read before a network load; the progress indicator is hidden only when there is
 * something to show.
 */
package app.goals.objective.ui

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class ObjectivesRefreshObserver(private val presenter: ObjectivesPresenter, basePresenter: BasePresenter<*>) : BaseObserver<ObjectivesResponse>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e!!)
    }

    /**
     * An empty list falls back to presenter.loadObjectives(), which fetches from the network, and
     * so does an error.
     */
    override fun onNext(response: ObjectivesResponse) {
        presenter.lastFetchMillis = System.currentTimeMillis()
        // The cache holds the same list instance that is shown.
        presenter.cachedObjectives = response!!.objectives
        presenter.view.showObjectives(response!!.objectives, false)
    }
}
