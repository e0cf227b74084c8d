package app.connection

import com.norsalor.altmessenger.helper.NetworkUtil
import app.util.Logger

/**
 * checks whether the internet is available or not. If it is and the connection is down, the connection
 * is restarted, otherwise the user is logged out
 */
class NetworkChangeObserver(val connectionManager: ConnectionManager) : SilentDisposableObserver<Any>() {
    /**
     * The emitted value is ignored. Network state is read from NetworkUtil on each event.
     */
    override fun onNext(o: Any) {
        if (NetworkUtil.isConnected()) {
            Logger.info("ConnectionManager", "addNetworkChangeListener()->connected to internet")
            // Restarts only when disconnected, so a live connection is left alone.
            if (connectionManager.isDisconnected()) {
                Logger.info("ConnectionManager", "addNetworkChangeListener()->isNotConnected()")
                connectionManager.restart()
            }
        } else {
            Logger.info("ConnectionManager", "addNetworkChangeListener()->Not connected to internet")
            // Losing the internet always logs out, even if the connection still reports connected.
            connectionManager.logout()
        }
    }

}
