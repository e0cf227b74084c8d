/*
 * Runs goal search and check-in for the goal search screen. A network search fetches the user's
 * goals and serialises the response data to JSON. It passes that JSON through the data manager's
 * GOALS_TAB dump-data call, parses the emitted string back into goals and filters them with
 * GoalTextFilter. A local search reads the GOALS_TAB dump data, filters it with GoalLocalFilter
 * and falls back to the network search on error. Both searches end in view.showGoals, while
 * check-ins report success through GoalSubscriber.
 */
package app.goals.search

import android.content.Context
import app.api.response.ApiResponse
import app.config.UserConfigManager
import app.chat.data.DataManager
import app.search.BasePresenter
import app.dashboard.home.ReqHomeGoals
import app.goals.list.Goal
import app.goals.list.GoalsResponse
import goal.checkin.CheckInGoalsRequest
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.Observable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.DumpDataType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.google.gson.Gson
import retrofit2.Response
import java.net.UnknownHostException
import javax.inject.Inject

class GoalSearchPresenter(val context: Context) : BasePresenter<GoalSearchView>() {

    /**
     * This is injected after construction, so any search or check-in before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataManager: DataManager

    /**
     * With no connection it hides progress and shows an error without making a request. userid and
     * domainName must be set, because the !! assertions throw before anything is subscribed.
     */
    fun searchGoals(searchedText: String) {
        if (!NetworkUtil.isConnected()) {
            view.hideSearchProgress()
            view.showError(context.getString(R.string.no_internet_connection))
            return
        }
        // An unsuccessful response, a missing body, isSuccess false or null responseData all
        // become an empty string. parseGoals turns that into an empty GoalsResponse, so the view
        // gets an empty list rather than an error.
        subscribeAsync(dataManager.doFetchMyGoals(dataManager.versionCode, ReqHomeGoals(UserConfigManager.userid!!
                , UserConfigManager.domainName!!))
                .switchMap { response: Response<ApiResponse<GoalsResponse>> ->
                    if (response.isSuccessful && response.body() != null && response.body()!!.isSuccess
                            && response.body()!!.responseData != null) {
                        val goalsJson = Gson().toJson(response.body()!!.responseData)
                        if (AppUtils.isBlank(goalsJson)) {
                            return@switchMap Observable.just("")
                        }
                        return@switchMap dataManager.getDumpData(DumpDataType.GOALS_TAB, goalsJson)
                    }
                    return@switchMap Observable.just("")
                }
                .map { goalsJson -> parseGoals(this, goalsJson) }
                .map(GoalTextFilter(searchedText)),
                object : BaseObserver<Any>(this) {
                    // The chain ends in GoalTextFilter, so the value is an ArrayList of goals, and
                    // the element cast is unchecked.
                    override fun onNext(aObject: Any) {
                        aObject as ArrayList<*>
                        val goals: ArrayList<Goal> = aObject as ArrayList<Goal>
                        view.showGoals(goals)
                    }

                    // A failure in the fetch, dump-data, parse or filter steps arrives here. An
                    // UnknownHostException shows the no-connection message, and any other error
                    // shows the generic one.
                    override fun onError(t: Throwable) {
                        Logger.logError(t)
                        view.hideSearchProgress()
                        val context: Context = this@GoalSearchPresenter.context
                        try {
                            if (t is UnknownHostException) {
                                AppUtils.showToast(context, context.getString(R.string.no_internet_connection))
                            } else {
                                AppUtils.showToast(context, context.getString(R.string.something_went_wrong))
                            }
                        } catch (e: Exception) {
                            // a toast that cannot be shown is ignored
                        }
                    }
                }
        )
    }

    /**
     * This reads only the stored GOALS_TAB data and makes no connectivity check.
     */
    fun searchLocalGoals(searchedText: String) {
        subscribeAsync(dataManager.getDumpDataByType(DumpDataType.GOALS_TAB)
                .map { goalsJson -> parseGoals(this, goalsJson) }
                .map(GoalLocalFilter(searchedText)),
                object : BaseObserver<Any>(this) {

                    override fun onNext(aObject: Any) {
                        aObject as ArrayList<*>
                        val goals: ArrayList<Goal> = aObject as ArrayList<Goal>
                        view.showGoals(goals)
                    }

                    override fun onError(t: Throwable) {
                        // If reading or parsing the local data fails, this falls back to a network
                        // search with the same query.
                        Logger.logError(t)
                        searchGoals(searchedText)
                    }
                }
        )
    }

    /**
     * When offline, or when the goal has no progressType, it shows an error and sends nothing, so
     * the !! on progressType runs only after the null check.
     */
    fun checkInGoals(goal: Goal, value: Float, comment: String?) {
        if (!NetworkUtil.isConnected()) {
            view.showError(context.getString(R.string.no_internet_connection))
        } else if (goal.progressType == null) {
            view.showError("Goal type is empty")
        } else {
            val cmt: String = comment ?: ""
            // The previous value is currentValue for METRIC goals and progress for any other type,
            // and a null comment is sent as an empty string.
            val goalUpdateRequest = CheckInGoalsRequest(UserConfigManager.userid!!,
                    UserConfigManager.domainName!!,
                    goal.goalId, goal.milestoneId, goal.progressType!!,
                    value, if (goal.progressType == "METRIC") goal.currentValue
                    else goal.progress, goal.milestoneWeightage,
                    cmt)
            // The presenter is passed twice: once so GoalSubscriber can reach its view, and once
            // as the BaseObserver owner.
            subscribeAsync(dataManager.doCheckInGoals(
                    dataManager.versionCode, goalUpdateRequest),
                    GoalSubscriber(this, this))
        }
    }

    companion object {

        /**
         * Blank input, JSON that throws while parsing, or a null parse result all give an empty
         * GoalsResponse, so callers never get null.
         */
        private fun parseGoals(presenter: GoalSearchPresenter, goalsJson: String): GoalsResponse {
            var response: GoalsResponse? = null
            if (AppUtils.isNotBlank(goalsJson)) {
                try {
                    response = Gson().fromJson(goalsJson, GoalsResponse::class.java)
                    if (response != null) {
                        return response
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return GoalsResponse()
        }
    }
}
