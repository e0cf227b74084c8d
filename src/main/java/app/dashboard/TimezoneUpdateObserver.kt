/*
 * Handles the result of a timezone update call. The timezone passed in is saved to preferences
 * only when the HTTP response succeeds and its ApiResponse body reports success. Every other
 * outcome is only logged.
 */
package app.dashboard

import app.api.response.ApiResponse
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import retrofit2.Response

class TimezoneUpdateObserver(
    private val presenter: DashboardPresenter,
    private val timezone: String,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    /**
     * Errors are logged here and are not shown on the view.
     */
    override fun onError(e: Throwable) {
        Logger.logException(e)
    }

    override fun onNext(value: Any) {
        val response = value as Response<*>
        // An HTTP failure and a failure reported in the body are logged with different messages,
        // so the two cases can be told apart.
        if (response.isSuccessful) {
            val success = (response.body() as ApiResponse<*>?)?.isSuccess!!
            if (success) {
                Logger.info(
                    DashboardPresenter.TAG,
                    "hitTimezoneUpdatedIfNeeded-> Timezone successfully updated"
                )
                presenter.dataManager.appPreferences.setTimezone(timezone)
            } else {
                Logger.error(DashboardPresenter.TAG, "hitTimezoneUpdatedIfNeeded NOT 200")
            }
        } else Logger.error(DashboardPresenter.TAG, "hitTimezoneUpdatedIfNeeded NOT SUCCESSFUL")
    }
}
