/*
 * Presenter for the home dashboard: it fetches the goals dashboard from the server, loads pinned
 * recent groups, pending tasks and counts from local data, and pushes each result to the
 * HomeGoalsView. A dashboard fetch runs in two stages: the HTTP body is re-encoded to JSON, passed
 * through dataManager.getDumpData, decoded into ResHome by DashboardJsonMapper and handed to
 * SyncObserver, which stamps lastSyncTime. dataManager is lateinit and must be set before any load
 * method runs. release disposes the base update work and both held subscriptions.
 */
package app.dashboard.home

import android.content.Context
import app.chat.data.DataManager
import app.chat.history.ChatHistory
import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.connection.AppEvents
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.DumpDataType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.google.gson.Gson
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HomeGoalsPresenter(val context: Context) : BasePresenter<HomeGoalsView>() {
    lateinit var dataManager: DataManager
    var subscription: Disposable? = null
    var refreshSubscription: Disposable? = null

    /**
     * Fetches the dashboard only when the device is online and the user config is complete;
     * offline it shows an error, while an incomplete config makes it return silently before
     * showLoading.
     */
    fun loadDashboard() {
        if (!NetworkUtil.isConnected()) {
            view.showError(context.getString(R.string.no_internet_connection))
            return
        }

        if (!UserConfigManager.connected || AppUtils.isBlank(UserConfigManager.userid) || AppUtils.isBlank(
                UserConfigManager.domainName
            )
        )
            return

        view.showLoading()

        val request = ReqHomeGoals(
            UserConfigManager.userid!!,
            UserConfigManager.domainName!!
        )

        val observable = dataManager.doFetchDashboardData(dataManager.versionCode, request)
        subscribeAsync(observable, object : BaseObserver<Any>(this) {
            override fun onNext(o: Any) {
                val response = o as Response<*>
                val tripleData =
                    HttpErrorMessages.parseResponse(context, response, true)
                if (tripleData.first) {
                    if (tripleData.third != null) {
                        var converted: String? = null
                        try {
                            // The body is turned back into a JSON string for getDumpData; a Gson
                            // failure leaves converted null, which the blank check below reports
                            // as an error.
                            converted = Gson().toJson(tripleData.third!!)
                        } catch (ignore: Exception) {
                        }
                        if (AppUtils.isBlank(converted)) {
                            view.showError(context.getString(R.string.something_went_wrong))
                        } else {
                            // Mapping through parseDashboard means an unparsable dump still
                            // reaches SyncObserver, as an empty ResHome.
                            subscribeAsync(
                                dataManager.getDumpData(
                                    DumpDataType.DASHBOARD,
                                    converted!!
                                ).map(
                                    DashboardJsonMapper(this@HomeGoalsPresenter)
                                ), SyncObserver(this@HomeGoalsPresenter, this@HomeGoalsPresenter)
                            )
                        }
                    }
                } else {
                    view.showError(tripleData.second)
                }
            }

            override fun onError(e: Throwable) {
                Logger.logError(e)
                // SocketTimeoutException is matched first because it is itself an IOException;
                // ConnectException and UnknownHostException are IOExceptions too, so the last two
                // branches give the same message.
                val message = when (e) {
                    is SocketTimeoutException -> context.getString(R.string.http_error_connection_timeout)
                    is ConnectException, is UnknownHostException -> context.getString(R.string.no_internet_connection)
                    is IOException -> context.getString(R.string.no_internet_connection)
                    else -> context.getString(R.string.something_went_wrong)
                }
                view.showError(message)
            }
        })
    }

    /**
     * Collects pinned, active group chats, capped at view.groupLimit, each paired with its message
     * count and member count, and shows them once the whole stream completes.
     */
    fun loadRecentGroups() {
        val data = ArrayList<Triple<ChatHistory, Long, Int>>()
        subscribeAsync(Observable.zip<ArrayList<ChatHistory>, ArrayList<String>, ArrayList<ChatHistory>>(
            dataManager.getForwardableChats(),
            dataManager.getGroupIds(),
            BiFunction { chats, groupIds ->
                val pinnedOnlyList = java.util.ArrayList<ChatHistory>()
                for (history in chats) {
                    if (history.active && history.chatType == ChatType.GROUP
                        && history.pinned
                    ) {
                        // Chats whose jid appears in getGroupIds are left out.
                        if (groupIds.contains(history.jid)) continue
                        pinnedOnlyList.add(history)
                        // Example: with groupLimit 2 and three qualifying chats, the loop stops
                        // right after adding the second.
                        if (pinnedOnlyList.size == view.groupLimit) break
                    }
                }
                pinnedOnlyList
            }
        ).flatMapIterable { l -> l }
            .switchMap { history ->
                Observable.zip<Long, Int, Triple<ChatHistory, Long, Int>>(
                    dataManager.getMessageCountByChat(history.jid),
                    dataManager.getGroupMemberCount(history.jid),
                    BiFunction { t1, t2 -> Triple(history, t1, t2) }
                )
            }, object : BaseObserver<Any>(this) {
            override fun onNext(o: Any) {
                @Suppress("UNCHECKED_CAST")
                data.add(o as Triple<ChatHistory, Long, Int>)
            }

            // The view receives the list only on completion; onNext just accumulates into data,
            // which is local to this call.
            override fun onComplete() {
                view.showRecentGroups(data)
            }
        })
    }

    /**
     * Shows at most three pending messages and uses a list of exactly four as the sign of more:
     * four messages give the first three with hasMore true, two are shown as they are with hasMore
     * false.
     */
    fun loadTasks() {
        subscribeAsync<ArrayList<ChatMessage>>(
            dataManager.task2Controller.getPendingMessages(), object : BaseObserver<Any>(this) {
                override fun onNext(retObject: Any) {
                    val data = retObject as ArrayList<ChatMessage>
                    val hasMore = data.size == 4
                    val data4 = if (hasMore) data.take(3) as ArrayList<ChatMessage> else data;
                    view.showTasks(data4, hasMore)
                }
            })
    }

    /**
     * Shows the pair from getMessageTimeRange as the total and pending counts.
     */
    fun loadPageCounts() {
        subscribeAsync<Pair<Long, Long>>(
            dataManager.task2Controller.getMessageTimeRange(), object : BaseObserver<Any>(this) {
                override fun onNext(retObject: Any) {
                    val (total, pendingCount) = retObject as Pair<Long, Long>
                    view.showCounts(total, pendingCount)
                }
            })
    }

    /**
     * Set by SyncObserver on each fresh dashboard and compared by DashboardObserver against a
     * 15-minute window; it holds 0 until the first sync.
     */
    var lastSyncTime: Long = 0L

    fun reloadSync() {
        // Disposes the held subscription unless it is already disposed; the null-safe call makes
        // the null case a no-op.
        if (null == subscription || !subscription!!.isDisposed)
            subscription?.dispose()

        subscribeAsync(AppEvents.readySubject, RefreshObserver(this, this))
    }

    /**
     * Base update disposal comes first, then the held subscription and refreshSubscription.
     */
    fun release() {
        super.disposeUpdate()
        if (null == subscription || !subscription!!.isDisposed)
            subscription?.dispose()

        disposeQuietly(refreshSubscription)
    }

    companion object {
        // Falls back to an empty response when the JSON is blank or cannot be parsed.
        @JvmStatic
        fun parseDashboard(self: HomeGoalsPresenter, json: String): ResHome {
            if (AppUtils.isNotBlank(json)) {
                try {
                    val dashboardResponse =
                        Gson().fromJson(json, ResHome::class.java)
                    // Gson returns null for the JSON literal null, so that case also falls through
                    // to the empty ResHome.
                    if (dashboardResponse != null)
                        return dashboardResponse
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            return ResHome()
        }
    }
}
