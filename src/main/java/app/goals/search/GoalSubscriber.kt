/*
 * Handles a check-in response from the network. The view is told the goal was updated only when
 * the response succeeds and its ApiResponse body reports success. A failed response, a null body
 * or a body with isSuccess false produces no callback here.
 */
package app.goals.search

import app.api.response.ApiResponse
import app.search.BasePresenter
import app.util.BaseObserver
import retrofit2.Response

class GoalSubscriber(private val presenter: GoalSearchPresenter, view: BasePresenter<GoalSearchView>) : BaseObserver<Any>(view) {

    override fun onNext(aObject: Any) {
        aObject as Response<*>
        if (aObject.isSuccessful) {
            val goalsResponse: ApiResponse<*>? = aObject.body() as ApiResponse<*>?
            goalsResponse?.let {
                if (it.isSuccess) {
                    presenter.view.showGoalUpdated()
                }
            }
        }
    }
}
