/*
 * Callable that brings a SingleConnection's XMPP connection up, connecting and logging in only
 * when needed. It reports the outcome as a SocketConnectResponse instead of throwing.
 * ConnectionObserver consumes that response and hands any result that is not CONNECTED to
 * SingleConnection.handleConnectionException.
 */
package app.connection;

import com.norsalor.altmessenger.axmpp.SingleConnection;

import java.util.concurrent.Callable;

import app.util.Logger;

public final class ConnectTask implements Callable {
    public final SingleConnection connection;

    @SuppressWarnings("unchecked")
    @Override
    public final Object call() {
        SocketConnectResponse connectResponse = null;

        // A null connection object is reported as DISCONNECTED with an explanatory exception
        // rather than causing a NullPointerException.
        if (connection.connection == null) {
            connectResponse = new SocketConnectResponse(SingleConnection.State.DISCONNECTED,
                new Exception("connection object is null"));
        } else {
            try {
                if (!connection.connection.isConnected())
                    connection.connection.connect();
                if (!connection.connection.isAuthenticated()) {

                    connection.connection.login();
                }

                // Both flags are checked again after the steps, since connect and login can return
                // without leaving the connection connected and authenticated. That case yields
                // DISCONNECTED with a generic exception.
                if (connection.connection.isConnected() && connection.connection.isAuthenticated())
                    connectResponse = new SocketConnectResponse(SingleConnection.State.CONNECTED, null);
                else
                    connectResponse = new SocketConnectResponse(SingleConnection.State.DISCONNECTED,
                        new Exception("Disconnected"));
            } catch (Exception e) {
                // Any failure is logged and carried in the response, so call never throws.
                Logger.logException(e);
                connectResponse = new SocketConnectResponse(SingleConnection.State.DISCONNECTED, e);
            }
        }
        return connectResponse;
    }

    public ConnectTask(SingleConnection connection) {
        this.connection = connection;
    }
}
