/*
 * Stores a refreshed objectives list: stamps lastFetchMillis, replaces cachedObjectives and shows
 * the list with fromDatabase false. Errors are only logged.
 */
package app.goals.objective.ui

import app.api.response.ApiResponse
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import retrofit2.Response

/**
 * Handles a save reply. A successful HTTP reply whose body reports isSuccess shows the empty
 * state, a body with isSuccess false shows the server's message, and a failed or bodiless reply
 * shows a generic error.
 */
class SaveResponseObserver(private val presenter: ObjectivesPresenter, basePresenter: BasePresenter<*>)  : BaseObserver<Response<ApiResponse<Boolean>>>(basePresenter) {
    override fun onNext(t: Response<ApiResponse<Boolean>>) {
        if (t!!.isSuccessful && null != t.body()) {
            if (t.body()!!.isSuccess) {
                presenter.view.showEmptyState()
            } else {
                presenter.view.showError(t.body()!!.message.message)
            }
        } else {
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
        }
    }

}
