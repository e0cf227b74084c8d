package app.connection

import app.util.Logger
import com.norsalor.altmessenger.axmpp.SingleConnection

/**
 * Gets the result of the logout forced by a not-authorised or kicked connection state, then
 * hands that state to the open screen (reconnectStateSubject), which shows the matching dialog.
 */
class ForceLogoutObserver(private val state: SingleConnection.State) : SilentDisposableObserver<Boolean>() {

    override fun onNext(loggedOut: Boolean) {
        Logger.debug("ConnectionManager", "force logout -> done: $loggedOut")
        val reconnectStateSubject = AppEvents.reconnectStateSubject
        if (reconnectStateSubject.hasObservers()) {
            reconnectStateSubject.onNext(state)
        }
    }
}
