/*
 * Ignores the emitted value and, on each emission, reads NetworkUtil.isConnected() at that moment
 * to enable or disable sending in the view.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.helper.NetworkUtil

class ConnectionStateSubscriber(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(value: Any) {
        if (NetworkUtil.isConnected()) {
            presenter.view.setSendEnabled(true)
        } else {
            presenter.view.setSendEnabled(false)
        }
    }
}
