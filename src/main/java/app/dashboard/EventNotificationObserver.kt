/*
 * Decides whether to show an event-notification preview. Sound must be enabled, and the config
 * must have a non-blank format and url. The preview is skipped when the stored show timestamp
 * falls on today's calendar date.
 */
package app.dashboard

import app.config.UserConfigManager
import app.config2.EventNotificationConfig
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import java.util.Calendar

class EventNotificationObserver(
    private val presenter: DashboardPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        val config = value as EventNotificationConfig

        if (UserConfigManager.soundEnabled && AppUtils.isNotBlank(config.format) && AppUtils.isNotBlank(config.url)) {
            val today = Calendar.getInstance()
            val prefDate = Calendar.getInstance()
            prefDate.timeInMillis =
                    presenter.dataManager.appPreferences.eventNotificationShowTimestamp
            // Compares year and day of year in the default time zone. For example, a timestamp
            // from 23:59 yesterday does not block today's preview, and a stored 0 falls around
            // 1970, so it never matches.
            if (today[Calendar.YEAR] == prefDate[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == prefDate[Calendar.DAY_OF_YEAR]) {
                Logger.debug(DashboardPresenter.TAG, "Event notification already shown today")
            } else {
                presenter.view.showPreview(config.format, config.url)
            }
        }
    }
}
