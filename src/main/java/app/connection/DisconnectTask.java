/*
 * Callable that tears down a SingleConnection's XMPP connection. It sends an unavailable presence
 * while still connected, shuts the connection down, clears the reference and returns true. A
 * NotConnectedException from the teardown is printed, and any other exception is dropped, so call
 * never throws.
 */
package app.connection;

import com.norsalor.altmessenger.axmpp.SingleConnection;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

public final class DisconnectTask implements Callable {
    public final SingleConnection connection;

    @SuppressWarnings("unchecked")
    @Override
    public final Object call() {
        try {
            AbstractXMPPConnection xmppConnection = connection.connection;
            if (xmppConnection != null) {
                if (xmppConnection.isConnected()) {
                    try {
                        // Locks on the SingleConnection and reads the field again, since another
                        // thread may have changed or cleared it after the first check.
                        synchronized (connection) {
                            AbstractXMPPConnection current = connection.connection;
                            if (current != null) {
                                if (current.isConnected()) {
                                    connection.connection.disconnect(new Presence(Presence.Type.unavailable));
                                }
                                // instantShutdown runs even when the second check finds the
                                // connection already down.
                                connection.connection.instantShutdown();
                            }
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }
                // The reference is cleared whenever the connection object existed, including when
                // it was already disconnected before this task ran.
                connection.connection = null;
            }
        } catch (Exception e) {
            // disconnect failures are ignored
        }

        return true;
    }

    public DisconnectTask(SingleConnection connection) {
        this.connection = connection;
    }
}
