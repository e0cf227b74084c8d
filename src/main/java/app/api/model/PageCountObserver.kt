/*
 * Shows the appreciation count from an API response as the page value; an unsuccessful response, a
 * missing or failed body, or null data each show 0.
 */
package app.api.model

import app.api.response.ApiResponse
import app.search.BasePresenter
import app.util.BaseObserver

import retrofit2.Response

class PageCountObserver(private val presenter: GroupSettingsPresenter,
        basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        t as Response<ApiResponse<*>>

        if (t.isSuccessful && t.body() != null && !t.body()!!.isFailed && t.body()!!.responseData != null) {
            presenter.view.showPage((t.body()!!.responseData as ResAppreciationCount).appreciationCount)
        } else {
            presenter.view.showPage(0)
        }
    }
}
