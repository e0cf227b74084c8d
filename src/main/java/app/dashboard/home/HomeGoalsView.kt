/*
 * Contract the home screen implements for HomeGoalsPresenter; groupLimit caps the recent groups,
 * and showDashboard's fromCache is true from DashboardObserver and false from SyncObserver.
 */
package app.dashboard.home

import app.chat.history.ChatHistory
import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage

interface HomeGoalsView : BaseView {
    val groupLimit: Int
    fun showDashboard(dashboard: ResHome, fromCache: Boolean)
    fun showTasks(chatMessages: ArrayList<ChatMessage>, hasMore: Boolean)
    fun showRecentGroups(groups: ArrayList<Triple<ChatHistory, Long, Int>>)
    fun showCounts(messageCount: Long, pendingCount: Long)
    fun showLoading()
    fun hideLoading()
    fun showError(errorMessage: String)
    fun showMessage(message: String)
}
