/*
 * Handles connection-state events for the dashboard by hiding the header progress indicator on
 * every event, whatever the state is.
 */
package app.dashboard

import app.config.ForegroundDetector
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.SingleConnection

class ConnectionStateObserver(private val presenter: DashboardPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        // The cast throws if another type arrives, but the state is not used after this check.
        value as SingleConnection.State
        if (presenter.dataManager.isLoggedIn) {
            // The foreground state is read but not acted on
            ForegroundDetector.getInstance().isForeground()
        }
        presenter.view.hideHeaderProgress()
    }
}
