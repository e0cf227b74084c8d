package goal.checkin

import app.api.response.ApiResponse
import app.search.BasePresenter
import app.util.BaseObserver
import retrofit2.Response

class CheckInResponseObserver(presenter: CheckInPresenter, basePresenter: BasePresenter<*>?) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(obj: Any) {
        val response = obj as Response<*>
        if (response.isSuccessful) {
            val response1 = response.body() as ApiResponse<*>?
            if (response1 != null) {
                response1.isSuccess
            }
        }
    }
}
