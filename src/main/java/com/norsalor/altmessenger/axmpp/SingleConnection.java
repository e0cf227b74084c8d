/*
 * Builds and holds one process-wide XMPP TCP connection and turns its lifecycle events and errors
 * into State values pushed to a single StateListener. Callers get the object through getInstance,
 * then call initConnection. That method reads login data from UserConfigManager, optionally pins
 * the server certificate, builds the configured XMPPTCPConnection and attaches a listener; it does
 * not connect or log in. Authentication, closing and closing on error come back through that
 * listener, while handleConnectionException maps a Throwable handed in by the caller to a state.
 * The connection field is shared state: initConnection replaces it and a pinning failure clears
 * it.
 */
package com.norsalor.altmessenger.axmpp;

import app.lib.core.AppConstants;
import app.config.UserConfigManager;
import app.connection.DisconnectTask;
import app.connection.LoggingConnectionListener;
import eu.geekplace.javapinning.JavaPinning;
import app.util.AppUtils;
import app.util.Logger;

import io.reactivex.Observable;

import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

public class SingleConnection {
    private static final String TAG = "SingleConnection";
    /**
     * Receives every state this class dispatches; while it is null, dispatchState and
     * notifyListener silently do nothing.
     */
    public StateListener listener;
    /**
     * A new, not yet connected object is stored here on each initConnection call, and mangeAlrt
     * sets it to null after a pinning failure, so readers must check for null.
     */
    public XMPPTCPConnection connection;
    public io.reactivex.disposables.Disposable disposable;

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes the fully
     * constructed object to other threads.
     */
    public volatile static SingleConnection instance;

    /**
     * Refuses to run once instance is set; the constructor itself never assigns instance, only
     * getInstance does.
     */
    public SingleConnection(StateListener listener) {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single mInstance of this class.");
        }

        this.listener = listener;
    }

    /**
     * The unsynchronized check skips the lock after the first creation, and the second check
     * inside the lock stops two threads from both creating an object. The listener argument is
     * used only by the call that creates the instance; later calls return the existing object and
     * ignore it.
     */
    public static SingleConnection getInstance(StateListener listener) {
        if (instance == null) {
            synchronized (SingleConnection.class) {
                if (instance == null) {
                    instance = new SingleConnection(listener);
                }
            }
        }
        return instance;
    }

    public final void dispatchState(State state, String exMsg) {
        if (listener != null)
            listener.onStateChanged(state, exMsg);
    }

    public final void initConnection(String cert) throws Exception {
        Logger.d(TAG, "initXMPPTCPConnection()");

        // Locking on the class serialises setup with getInstance, so two threads cannot build
        // connections at the same time.
        synchronized (SingleConnection.class) {
            SSLContext sslContext = null;
            try {
                // A blank cert means no pinning: sslContext stays null and no custom SSL context
                // is set below.
                if (AppUtils.isNotBlank(cert)) {
                    sslContext = JavaPinning.forPin(cert);
                }
            } catch (Exception e) {
                Logger.e(TAG, "Error: " + e.getMessage());
                e.printStackTrace();
                // A pin that JavaPinning rejects is logged and rethrown before any login state is
                // checked.
                throw e;
            }

            // These checks run in order, so a user who is not connected gets "not logged in" even
            // when the domain is also blank.
            if (!UserConfigManager.connected)
                throw new Exception("not logged in");

            if (AppUtils.isBlank(UserConfigManager.domain))
                throw new Exception("Domain name is Empty");

            if (AppUtils.isBlank(UserConfigManager.resource))
                throw new Exception("Resource is Empty");

            // These are static Smack defaults, so they apply to every Roster and later connection
            // in the process: subscription requests are accepted automatically and the roster is
            // not fetched during login.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
            Roster.setRosterLoadedAtLoginDefault(false);
            int serverPing = AppConstants.defaultCode;
            SmackConfiguration.DEBUG = true;
            // Replies here and the TCP connect in the builder both wait up to 60000 ms, that is 60
            // seconds.
            SmackConfiguration.setDefaultReplyTimeout(60000);
            Logger.d(TAG, "Domain: " + UserConfigManager.domain + ", Host: " + UserConfigManager.socketHost + ", Port: " + UserConfigManager.port);
            // Presence is not sent on login and stream compression is requested; username and
            // password come straight from UserConfigManager.
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(JidCreate.domainBareFrom(UserConfigManager.domain))
                    .setHost(UserConfigManager.socketHost)
                    .setPort(UserConfigManager.port)
                    .setResource(UserConfigManager.resource)
                    .setConnectTimeout(60000)
                    .setCompressionEnabled(true)
                    .setSendPresence(false)
                    .setUsernameAndPassword(UserConfigManager.username, UserConfigManager.password);
            // TLS is required in both branches; the pinned context is added only when a pin was
            // given.
            if (sslContext != null)
                builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                        .setCustomSSLContext(sslContext);
            else
                builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

            XMPPTCPConnectionConfiguration conf = builder.build();
            // Only creates the connection object; nothing in this method opens the socket or
            // authenticates.
            connection = new XMPPTCPConnection(conf);

            connection.addConnectionListener(new LoggingConnectionListener() {
                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    Logger.d("MyConnectionListener", "authenticated()");
                    Logger.d("MyConnectionListener", "authenticated() -> resumed? " + resumed);
                    // Fires for both a fresh login and a resumed stream, and both are reported as
                    // CONNECTED.
                    SingleConnection.notifyListener(SingleConnection.this, State.CONNECTED, "Connected!");
                }

                @Override
                public void connectionClosed() {
                    Logger.d("MyConnectionListener", "connectionClosed()");
                    SingleConnection.notifyListener(SingleConnection.this, State.DISCONNECTED, "Connection closed!");
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    Logger.e("MyConnectionListener", "connectionClosedOnError()");
                    e.printStackTrace();

                    String msg = e.getMessage();
                    // When mangeAlrt has already reported a pinning failure, the generic
                    // DISCONNECTED report is skipped, so the listener gets only
                    // SSL_HANDSHAKE_ERROR.
                    if (mangeAlrt(msg)) return;

                    SingleConnection.notifyListener(SingleConnection.this, State.DISCONNECTED, "Error " + e.getMessage());
                }
            });
        }
    }

    // Reports a certificate pinning failure with the text quoted in the error message.
    private boolean mangeAlrt(String msg) {
        if (msg != null && msg.contains("Certificate not pinned")) {
            // The connection is dropped as soon as the message mentions pinning, even if no quoted
            // text follows and the method then returns false.
            connection = null;
            // Non-greedy, so only the first quoted span is taken: for "Certificate not pinned
            // 'abc'. Use 'x'" the match is 'abc', and the substring strips the quotes to give abc.
            Pattern pattern = Pattern.compile("'(.*?)'");
            Matcher matcher = pattern.matcher(msg);
            if (matcher.find()) {
                String sslError = msg.substring(matcher.start() + 1, matcher.end() - 1);
                Logger.e("MyConnectionListener", "connectionClosedOnError()-> ssl");
                notifyListener(this, State.SSL_HANDSHAKE_ERROR, sslError);
                return true;
            }
        }
        return false;
    }

    /**
     * Static counterpart of dispatchState, called from the anonymous listener, with the same rule
     * for a null listener.
     */
    public static void notifyListener(SingleConnection singleConnection, State state,
                                      String exMsg) {
        if (singleConnection.listener != null)
            singleConnection.listener.onStateChanged(state, exMsg);
    }


    public static void handleConnectionException(SingleConnection singleConnection, Throwable e) {
        Logger.e(TAG, "handleConnectionException()");
        if (e != null) {
            Logger.e(TAG, "handleConnectionException() -> e!=null");
            // Checks run in order and the first matching type wins.
            if (e instanceof UnknownHostException) {
                // Probably no internet connection
                singleConnection.dispatchState(State.DISCONNECTED_NOT_INTERNET,
                        "Your internet connection might not be working...");
            } else if (e instanceof SASLErrorException) {
                Logger.e(TAG, "handleConnectionException() -> SASLErrorException");
                // Probably not valid account or not authorized
                SASLError saslError = ((SASLErrorException) e).getSASLFailure().getSASLError();
                // Only not_authorized maps to DISCONNECTED_NOT_AUTH; every other SASL error
                // becomes a plain DISCONNECTED carrying the exception message.
                if (saslError == SASLError.not_authorized) {
                    singleConnection.dispatchState(State.DISCONNECTED_NOT_AUTH, e.getMessage());
                } else {
                    singleConnection.dispatchState(State.DISCONNECTED, e.getMessage());
                }
            } else if (e instanceof SmackException) {
                Logger.e(TAG, "handleConnectionException() -> SmackException");
                String errMessage = e.getMessage();
                // Nothing is dispatched here for pinning errors; when such a message arrives
                // through connectionClosedOnError, mangeAlrt reports it instead.
                if (errMessage.contains("Certificate not pinned"))
                    return;
                singleConnection.dispatchState(State.DISCONNECTED, errMessage);
            } else {
                singleConnection.dispatchState(State.DISCONNECTED, e.getMessage());
            }
        } else {
            // A null throwable still yields DISCONNECTED, so every branch except the pinning
            // return gives the listener a state.
            singleConnection.dispatchState(State.DISCONNECTED, "Error, but exception is undefined");
        }
    }

    /**
     * fromCallable defers the DisconnectTask until subscription, and each subscription calls it
     * again.
     */
    public Observable<Boolean> logoutObservable() {
        return Observable.fromCallable(new DisconnectTask(this));
    }

    public interface StateListener {

        void onStateChanged(SingleConnection.State state, String exMessage);

    }


    /**
     * Of these values, this class itself dispatches only CONNECTED, DISCONNECTED,
     * DISCONNECTED_NOT_INTERNET, DISCONNECTED_NOT_AUTH and SSL_HANDSHAKE_ERROR.
     */
    public enum State {
        NONE, CONNECTING, CONNECTED, DISCONNECTED, DISCONNECTED_NOT_INTERNET, DISCONNECTED_NOT_AUTH, DISCONNECTED_KICK_USER, SSL_HANDSHAKE_ERROR, RECONNECTING, INITIALIZED
    }
}
