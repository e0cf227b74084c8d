/*
 * On each Boolean event, clears the preference that asks for the bot welcome message to be
 * upserted, whatever the Boolean's value is.
 */
package app.dashboard

import app.search.BasePresenter
import app.util.BaseObserver

class NotificationResetObserver(
    private val presenter: DashboardPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        value as Boolean
        presenter.dataManager.appPreferences.setUpsertBotWelcomeMessage(false)
    }
}
