/*
 * Forwards each connectivity status emitted upstream to the chat view; a value of any other type
 * fails the cast with ClassCastException.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.helper.NetworkUtil

class ConnectivityStatusSubscriber(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(t: Any) {
        val connectivityStatus: NetworkUtil.ConnectivityStatus = t as NetworkUtil.ConnectivityStatus
        (presenter.view as BotChatView).showConnectivity(connectivityStatus)
    }
}
