/*
 * Loads the user's goals from the server and records check-ins, reporting to an ObjectivesView.
 * fetchGoals sends a ReqHomeGoals request, turns a good body back into JSON and passes it to
 * dataManager.getDumpData under DumpDataType.GOALS_TAB, the key the fragment reads when it becomes
 * visible. parseGoals turns such JSON into a GoalsResponse. checkIn posts a CheckInGoalsRequest
 * whose reply goes to GoalsSubscriber. Both view and dataManager must be set before either call.
 */
package app.goals.list

import android.content.Context
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.dashboard.home.ReqHomeGoals
import goal.checkin.CheckInGoalsRequest
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.DumpDataType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.google.gson.Gson
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

class GoalsPresenter(val context: Context) : BasePresenter<ObjectivesView>() {
    var lastFetchTime: Long = 0

    @Inject
    lateinit var dataManager: DataManager

    fun fetchGoals(){
        if (!NetworkUtil.isConnected()) {
            view.showToast(context.getString(R.string.no_internet_connection))
            return
        }
        // Without a user id and domain, no request is made and the view is not called.
        if(AppUtils.isBlank(UserConfigManager.userid) || AppUtils.isBlank(UserConfigManager.domainName)) {
            return
        }

        subscribeAsync(dataManager.doFetchMyGoals(dataManager.getVersionCode(),
                ReqHomeGoals(userId = UserConfigManager.userid!!, domain = UserConfigManager.domainName!!)),
               object : BaseObserver<Any>(this) {
                   override fun onNext(t: Any) {
                       val result = t as Response<*>
                       // parseResponse yields an ok flag, an error message and the body;
                       // fetchGoals passes true here, while GoalsSubscriber passes false.
                       val (isBodyOk, errorMsg, body) = HttpErrorMessages.parseResponse(context, result, true)
                       if (!isBodyOk) {
                           view.showToast(errorMsg)
                       } else {
                           val goalsResponse = body as GoalsResponse?
                           if (goalsResponse != null) {
                               // A Gson failure leaves json null, which the blank check reports as
                               // a generic error; a null body shows nothing at all.
                               var json: String? = null
                               try {
                                   json = Gson().toJson(goalsResponse)
                               } catch (e: Exception) {
                               }
                               if (AppUtils.isBlank(json)) {
                                   view.showToast(context.getString(R.string.something_went_wrong))
                               } else {
                                   subscribeAsync(dataManager.getDumpData(DumpDataType.GOALS_TAB, json!!)
                                           .map(ObjectivesJsonMapper(presenter = this@GoalsPresenter)),
                                           ObjectivesCacheObserver(this@GoalsPresenter, this@GoalsPresenter))
                               }
                           }
                       }
                   }

                   override fun onError(e: Throwable) {
                       Logger.logError(e)
                       // when takes the first matching branch, and the timeout, connect and
                       // unknown-host cases are all IOException subclasses, so they must stay
                       // above the IOException branch: a SocketTimeoutException gets the timeout
                       // text, not the 403 text.
                       view.showToast(when(e) {
                           is SocketTimeoutException -> context.getString(R.string.http_error_connection_timeout)
                           is ConnectException, is UnknownHostException -> context.getString(R.string.no_internet_connection)
                           is IOException -> context.getString(R.string.http_error_403)
                           else -> context.getString(R.string.something_went_wrong)
                       })
                   }

               })
    }

    override fun disposeUpdate() {
    }

    fun checkIn(goal: Goal, newValue: Float, comment: String?) {
        if (!NetworkUtil.isConnected()) {
            view.showError(context.getString(R.string.no_internet_connection))
            return
        }

        // Only a null progressType is refused. For the old value, METRIC goals send currentValue
        // and every other type sends progress.
        if(goal.progressType == null) {
            view.showError("Goal type is empty")
            return
        }
        // GoalsSubscriber pairs this with hideProgress on both its success and its error path.
        view.showProgress()
        subscribeAsync(dataManager.doCheckInGoals(dataManager.getVersionCode(),
                CheckInGoalsRequest(userId = UserConfigManager.userid!!, domain = UserConfigManager.domainName!!,
                        goalId = goal.goalId,
                        milestoneId = goal.milestoneId, progressType = goal.progressType!!,
                        newValue = newValue,
                        oldValue = if(goal.progressType == "METRIC") goal.currentValue else goal.progress,
                        milestoneWeightage = goal.milestoneWeightage,
                        comment = comment ?: "")), GoalsSubscriber(this, this))
    }

    companion object {
        @JvmStatic
        fun parseGoals(goalsPresenter: GoalsPresenter, json: String): GoalsResponse {
            // Never returns null: blank input, a null Gson result or any parse exception all give
            // an empty GoalsResponse().
            try {
                if (AppUtils.isNotBlank(json)) {
                    val result = Gson().fromJson(json, GoalsResponse::class.java)
                    return result ?: GoalsResponse()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return GoalsResponse()
        }
    }
}
