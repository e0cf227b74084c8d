package app.connection

import app.util.Logger

/**
 * If the connection has not connected to XMPP server then connection restart again
 */
class NotConnectedObserver(private val connectionManager: ConnectionManager) : SilentDisposableObserver<Any>() {
    /**
     * Every emission restarts the connection, whatever its value. The current state is not checked
     * first.
     */
    public override fun onNext(o: Any) {
        Logger.debug("ConnectionManager", "addXMPPNotConnectedListener()->onNext()")
        connectionManager.restart()
    }
}
