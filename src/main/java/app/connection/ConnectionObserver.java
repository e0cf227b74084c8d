/*
 * Observer for the connect flow. It stores its Disposable on the SingleConnection, and it routes
 * both stream errors and responses that are not CONNECTED to
 * SingleConnection.handleConnectionException. Completion stays the no-op inherited from
 * SilentObserver.
 */
package app.connection;

import com.norsalor.altmessenger.axmpp.SingleConnection;

import app.util.Logger;

@SuppressWarnings("rawtypes")
public class ConnectionObserver extends SilentObserver {
    public final SingleConnection connection;

    public ConnectionObserver(SingleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // Overwrites any disposable the connection held before.
        connection.disposable = d;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        SingleConnection.handleConnectionException(connection, e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object socketConnectResponse) {
        // Expects SocketConnectResponse items, as ConnectTask produces them.
        SocketConnectResponse response = ((SocketConnectResponse) socketConnectResponse);
        if (response.getState() != SingleConnection.State.CONNECTED)
            SingleConnection.handleConnectionException(connection, response.getException());
    }
}
