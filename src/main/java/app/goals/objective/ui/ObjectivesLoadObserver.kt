package app.goals.objective.ui

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class ObjectivesLoadObserver(private val presenter: ObjectivesPresenter, basePresenter: BasePresenter<*>) : BaseObserver<ObjectivesResponse>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e!!)
        presenter.loadObjectives()
    }

    /**
     * A stored non-empty list is shown directly. An empty list or an error triggers a network load
     * instead.
     */
    override fun onNext(response: ObjectivesResponse) {
        if (response!!.objectives.isNotEmpty()){
            presenter.view.hideProgress()
            presenter.view.showObjectives(response.objectives, true)
        } else {
            presenter.loadObjectives()
        }
    }
}
