/*
 * Receives a freshly synced dashboard, stamps lastSyncTime for DashboardObserver's staleness
 * check, then shows it with fromCache false.
 */
package app.dashboard.home

import app.search.BasePresenter
import app.util.BaseObserver

class SyncObserver(private val self: HomeGoalsPresenter, presenter: BasePresenter<*>) :
    BaseObserver<Any>(presenter) {
    override fun onNext(arg: Any) {
        self.lastSyncTime = System.currentTimeMillis()
        val dashboard = arg as ResHome
        self.view.showDashboard(dashboard, false)
    }
}
