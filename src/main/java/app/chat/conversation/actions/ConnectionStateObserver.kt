/*
 * Enables the chat input only while the connection manager reports connected and the app is in the
 * foreground, and disables it otherwise.
 */
package app.chat.conversation.actions

import app.config.ForegroundDetector
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.SingleConnection

class ConnectionStateObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<SingleConnection.State>(basePresenter) {

    /**
     * The emitted state itself is ignored; the current connection and foreground flags are read
     * instead.
     */
    override fun onNext(state: SingleConnection.State) {
        if (ApplicationLoader.connectionManager.isConnected()
            && ForegroundDetector.getInstance().isForeground
        ) {
            // Each qualifying emission also sends read status and fetches last activity again, so
            // these repeat on every such state change.
            presenter.view.setInputEnabled(true)
            presenter.sendReadStatus()
            presenter.fetchLastActivity()
        } else {
            presenter.view.setInputEnabled(false)
        }
    }
}
