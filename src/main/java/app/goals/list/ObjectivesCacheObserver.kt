/*
 * Receives freshly fetched goals, stamps presenter.lastFetchTime with the current time, then shows
 * the list, which may be null.
 */
package app.goals.list

import app.search.BasePresenter
import app.util.BaseObserver

class ObjectivesCacheObserver(private val presenter: GoalsPresenter, basePresenter: BasePresenter<*>) : BaseObserver<GoalsResponse>(basePresenter) {
    override fun onNext(response: GoalsResponse) {
        presenter.lastFetchTime = System.currentTimeMillis()
        presenter.view.showObjectives(response!!.list, false)
    }
}
