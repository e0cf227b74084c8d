package goal.checkin

import android.content.Context
import android.content.res.Resources
import app.api.response.ApiResponse
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.AppEvents
import app.dashboard.home.ReqHomeGoals
import app.goals.list.GoalsResponse
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.helper.NetworkUtil
import retrofit2.Response

class MyTeamGoalsPresenter(val context: Context) :
    BasePresenter<GoalsView>() {
    var loaded: Boolean = false

    lateinit var dataManager: DataManager

    init {
        subscribeAsync<NetworkUtil.ConnectivityStatus>(
            AppEvents.connectivitySubject,
            NetworkRetryObserver(this, this)
        )
    }

    fun fetchTeamGoals() {
        loaded = false
        val isConnected: Boolean = NetworkUtil.isConnected()
        if (!isConnected) {
            val resources: Resources = context.resources
            val id: Int = R.string.no_internet_connection
            val string: String = resources.getString(id)
            view.showToast2(string)
        }
        view.showProgress()
        val versionCode: String = dataManager.getVersionCode()
        subscribeAsync(
            dataManager.doFetchMyTeamGoals(
                versionCode, ReqHomeGoals(
                    UserConfigManager.userid!!,
                    UserConfigManager.domainName!!
                )
            ), object : BaseObserver<Any>(this@MyTeamGoalsPresenter) {
                override fun onComplete() {
                    view.hideProgress()
                    loaded = true
                }

                override fun onError(throwable: Throwable) {
                    Logger.logError(throwable)
                    view.hideProgress()
                }

                override fun onNext(obj: Any) {
                    val response: Response<*> = obj as Response<*>
                    if (response.isSuccessful) {
                        val response1: ApiResponse<GoalsResponse>? =
                            response.body() as ApiResponse<GoalsResponse>?
                        if (response1 != null && response1.isSuccess) {
                            val goalsResponse: GoalsResponse? = response1.responseData
                            if (goalsResponse != null) {
                                view.showGoals(goalsResponse.list!!)
                            }
                        }
                    }
                }
            })
    }
}
