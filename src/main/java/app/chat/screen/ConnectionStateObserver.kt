/*
 * On every connection state emission, sends a read receipt through the presenter, but only when
 * the connection manager reports connected and the app is in the foreground. The emitted state
 * itself is never inspected.
 */
package app.chat.screen

import app.config.ForegroundDetector
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.SingleConnection

internal class ConnectionStateObserver(
    private val presenter: ThreadPresenter,
    subscriber: BasePresenter<*>?
) : BaseObserver<SingleConnection.State>(subscriber) {

    override fun onNext(state: SingleConnection.State) {
        if (ApplicationLoader.connectionManager.isConnected()
            && ForegroundDetector.getInstance().isForeground()
        ) {
            presenter.sendReadReceipt()
        }
    }
}
