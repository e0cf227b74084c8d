package app.connection

import app.util.Logger
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection

/**
 * ConnectionListener which logs established connections
 */
open class LoggingConnectionListener : ConnectionListener {
    /**
     * Only connected is overridden. Every other callback keeps the interface default.
     */
    public override fun connected(connection: XMPPConnection?) {
        Logger.debug("MyConnectionListener", "connected()")
    }

    // No-op bodies for the callbacks that Smack 4.3 declares without a default.
    override fun authenticated(connection: XMPPConnection?, resumed: Boolean) {
    }

    override fun connectionClosed() {
    }

    override fun connectionClosedOnError(e: Exception?) {
    }

}
