/*
 * Reacts to a dashboard emission: if myPageGoals is missing or empty it fetches fresh data;
 * otherwise it shows the dashboard as cached and refetches once lastSyncTime is over 15 minutes
 * old. Errors are logged and then also trigger a fetch.
 */
package app.dashboard.home

import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger

class DashboardObserver(private val self: HomeGoalsPresenter, presenter: BasePresenter<*>) :
    BaseObserver<Any>(presenter) {
    override fun onNext(arg: Any) {
        val dashboard = arg as ResHome
        val goals = dashboard.myPageGoals?.list?.isEmpty() ?: true
        if (goals) {
            self.loadDashboard()
        } else {
            self.view.showDashboard(dashboard, true)
            if (AppUtils.isOlderThanMinutes(self.lastSyncTime, 15)) {
                self.loadDashboard()
            }
        }
    }

    override fun onError(e: Throwable) {
        Logger.logError(e)
        self.loadDashboard()
    }
}
