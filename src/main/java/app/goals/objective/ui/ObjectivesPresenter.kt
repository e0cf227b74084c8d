/*
 * Presents the objectives list. loadObjectives checks connectivity and requests objectives from
 * the server. On success it turns the payload back into JSON and passes it through
 * dataManager.getDumpData, then parses the result with StoredObjectivesMapper.
 * ObjectivesRefreshObserver takes that result and updates lastFetchMillis and cachedObjectives.
 * parseObjectives is the shared JSON parser behind the mappers.
 */
package app.goals.objective.ui

import android.content.Context
import app.api.response.ApiResponse
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.dashboard.home.ReqHomeGoals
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

class ObjectivesPresenter(val context: Context): BasePresenter<GoalsView>() {
    lateinit var dataManager: DataManager
    /**
     * Epoch millis of the last refresh, set by ObjectivesRefreshObserver; zero until the first
     * one.
     */
    var lastFetchMillis = 0L
    /**
     * The list of the last successful refresh, shown again while it is recent.
     */
    var cachedObjectives = ArrayList<Objective>()

    /**
     * Shows the in-memory list with fromDatabase true, without any request.
     */
    fun showCachedObjectives() {
        view.showObjectives(cachedObjectives, true)
    }

    fun loadObjectives() {
        // When offline, it stops early with an error and never touches dataManager.
        if (!NetworkUtil.isConnected()){
            view.hideProgress()
            view.showError(context.getString(R.string.no_internet_connection))
            return
        }
        view.showProgress()
        // Both userid and domainName must be set, or the !! throws here.
        val observable = dataManager.fetchObjectives(ReqHomeGoals(UserConfigManager.userid!!, UserConfigManager.domainName!!), dataManager.versionCode)
        subscribeAsync(observable, object : BaseObserver<Response<ApiResponse<ObjectivesResponse>>>(this){
            override fun onError(e: Throwable) {
                Logger.logError(e!!)
                view.hideProgress()
                // Order matters: SocketTimeoutException, ConnectException and UnknownHostException
                // are all IOException subclasses, so they must be matched before the general
                // IOException branch.
                val errorText = when (e) {
                    is SocketTimeoutException -> context.getString(R.string.http_error_connection_timeout)
                    is ConnectException, is UnknownHostException -> context.getString(R.string.no_internet_connection)
                    is IOException -> context.getString(R.string.http_error_403)
                    else -> context.getString(R.string.something_went_wrong)
                }
                view.showError(errorText)
            }

            override fun onNext(response: Response<ApiResponse<ObjectivesResponse>>) {
                view.hideProgress()

                // The triple is read as a success flag, an error message shown on failure, and the
                // response data.
                val errorData = HttpErrorMessages.parseResponse(context, response!!, true)
                if (errorData.first) {
                    val data = errorData.third
                    if (null != data) {
                        var stringResponse: String? = null
                        try {
                            stringResponse = Gson().toJson(data)
                        } catch (ignore: Exception) {
                        }
                        // A null payload skips everything silently, while a serialization failure
                        // leaves the string blank and shows a generic error.
                        if (AppUtils.isBlank(stringResponse)) {
                            view.showError(context.getString(R.string.something_went_wrong))
                            return
                        }

                        // this@ObjectivesPresenter is needed because this here is the anonymous
                        // observer.
                        val mapper = dataManager.getDumpData(DumpDataType.OBJECTIVES, stringResponse!!).map(StoredObjectivesMapper(this@ObjectivesPresenter))
                        subscribeAsync(mapper, ObjectivesRefreshObserver(this@ObjectivesPresenter, this@ObjectivesPresenter))
                    }
                } else {
                    view.showError(errorData.second)
                }
            }
        })
    }

    companion object {
        fun parseObjectives(presenter: ObjectivesPresenter, data: String?): ObjectivesResponse {
            var objectives: ObjectivesResponse? = null
            // Blank input, a null parse result and any parse exception all yield an empty list, so
            // callers never get null.
            return if (AppUtils.isNotBlank(data)) {
                try {
                    objectives = Gson().fromJson(data!!, ObjectivesResponse::class.java)
                    objectives ?: ObjectivesResponse(ArrayList())
                } catch (e: Exception) {
                    e.printStackTrace()
                    ObjectivesResponse(ArrayList())
                }
            } else {
                ObjectivesResponse(ArrayList())
            }
        }

    }
}
