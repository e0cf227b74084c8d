/*
 * Each value must be a Boolean, and it makes the presenter start observing bot message counts.
 */
package app.dashboard

import app.search.BasePresenter
import app.util.BaseObserver

class BotLoadObserver(
    private val presenter: DashboardPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        value as Boolean
        presenter.observeBotMessages()
    }
}
