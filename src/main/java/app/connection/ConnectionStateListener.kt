/*
 * Keeps ConnectionManager in step with connection state changes reported by SingleConnection. A
 * repeated state is ignored, except that a repeated DISCONNECTED restarts the connection when the
 * network is up. Otherwise it tells every registered listener and the app-wide state subject,
 * records the state on the owner, then acts on it. On CONNECTED it starts pinging, sends presence
 * if the app is in the foreground, and loads either the lite config or the logged-in contact. On a
 * disconnect it clears the session fields and either reconnects or forces a logout.
 */
package app.connection

import app.config.UserConfigManager
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.axmpp.SingleConnection
import com.norsalor.altmessenger.helper.NetworkUtil
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.ping.PingManager

//lets setup a listener to listen to the connection states
    class ConnectionStateListener(val owner : ConnectionManager) : SingleConnection.StateListener {

        override fun onStateChanged(state: SingleConnection.State, message: String) {
            Logger.debug("ConnectionManager", "onConnectionStatus()")
            Logger.debug("ConnectionManager", "Code: $state")
            // owner.connectionState is only updated further down, so this comparison filters out
            // duplicate notifications of the same state.
            if(state == owner.connectionState){
                //TODO: Make sure we are never here
                Logger.warn("ConnectionManager", "this connection state is already handled")
                //restart if it is disconnected and the network is available
                if(state == SingleConnection.State.DISCONNECTED){
                    if(NetworkUtil.isConnected())
                        owner.restart()
                    //TODO: let's schedule a network retry here to run the  connectivity manager
                }
                return
            }
            // A listener that throws is logged and skipped so the remaining listeners still get
            // the state.
            for( listener in owner.listeners){
               try {
                   listener.onConnectionStateChanged(state)
               }catch (e: Exception) {
                   Logger.error(e)
               }
           }
            val connectionStateSubject = AppEvents.connectionStateSubject
            if(connectionStateSubject.hasObservers())  connectionStateSubject.onNext(state)
            // The state is stored only after the listeners and the subject have been told. During
            // those calls owner.connectionState still holds the previous state.
            owner.connectionState = state

            when(state) {
                SingleConnection.State.CONNECTED -> {
                    Logger.debug("ConnectionManager", "onConnected()")
                    Logger.debug("ConnectionManager",
                            "Time Taken to connect " + (System.currentTimeMillis() - owner.lastConnectAttempt) + "ms")
                    // The pending connect subscription is disposed once connected, and the lite
                    // config retry count starts again from 0.
                    owner.disposeQuietly(owner.connectSubscription)
                    owner.configLiteRetryCount = 0
                    val connection = owner.singleConnection.connection
                    owner.connection = connection
                    if (connection != null) {
                        val pingManager = PingManager.getInstanceFor(connection)
                        // Pings the server every 60 seconds (Smack's interval is in seconds) and
                        // sends one ping now. Ping failures are reported to the owner, which acts
                        // as the PingFailedListener.
                        pingManager.pingInterval = 60
                        pingManager.pingMyServer()
                        pingManager.registerPingFailedListener(owner)
                    }
                    // Available presence is sent here only while in the foreground; otherwise
                    // ForegroundListener sends it when the app comes forward.
                    if (owner.foregroundDetector.isInForeground) {
                        owner.sendPresence(Presence.Type.available, true)
                    }
                    Logger.debug("ConnectionManager", "fetchLoggedInUserContact()")
                    // With no stored jid, the lite config is fetched first; otherwise the
                    // logged-in contact is loaded by that jid.
                    if (AppUtils.isBlank(UserConfigManager.jid)) {
                        ConnectionManager.startFetchingConfigLite(owner)
                    } else {
                        owner.subscribeConsumer(owner.getContactObservable(UserConfigManager.jid!!), LoggedInContactObserver(owner))
                    }
                }
                SingleConnection.State.RECONNECTING -> {
                    //how we come here? not sure
                    owner.disposeQuietly(owner.connectSubscription)
                }
                SingleConnection.State.DISCONNECTED_KICK_USER,  SingleConnection.State.DISCONNECTED_NOT_AUTH,  SingleConnection.State.DISCONNECTED  -> {
                    Logger.debug("ConnectionManager", "onDisconnected()->$state")
                    owner.connection = null
                    owner.connectionState = state
                    owner.presenceType = Presence.Type.unavailable
                    owner.lastConnectAttempt = 0L
                    owner.authenticated = false
                    // A plain DISCONNECTED refetches the lite config and reconnects.
                    // DISCONNECTED_NOT_AUTH and DISCONNECTED_KICK_USER mark the user logged out
                    // and run the logout session with ForceLogoutObserver.
                    if (state != SingleConnection.State.DISCONNECTED_NOT_AUTH
                            && state != SingleConnection.State.DISCONNECTED_KICK_USER) {
                        owner.fetchConfigLiteThenConnect(false)
                    } else {
                        Logger.warn("ConnectionManager", "force logout")
                        owner.dataManager.setLoggedIn(false)
                        owner.subscribeConsumer(LogoutManager.logoutSession(owner.dataManager), ForceLogoutObserver(state))
                    }
                }
                SingleConnection.State.CONNECTING -> {
                }
                SingleConnection.State.INITIALIZED ->{
                    //TODO:  what do we do here?
                }
                else -> {
                }
            }
        }
    }
