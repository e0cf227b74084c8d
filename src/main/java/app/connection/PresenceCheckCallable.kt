/*
 * Works out whether another user is online or how long they have been idle. call first requires
 * authentication, a dispatcher, a network connection and a live connection. With mutual roster
 * subscription, an available presence means online; otherwise a Last Activity query supplies the
 * idle time. Without mutual subscription, it sends a subscription request instead. Any path that
 * finds no answer returns a response marked offline with no idle time.
 */
package app.connection

import app.sync.LastActivityResponse
import app.util.Logger
import com.norsalor.altmessenger.helper.NetworkUtil
import java.util.concurrent.Callable
import org.jivesoftware.smack.roster.packet.RosterPacket
import org.jivesoftware.smackx.iqlast.LastActivityManager
import xmpp.util.jid.ext.toJid
import xmpp.util.jid.ext.toOldJid

class PresenceCheckCallable(
        private val connectionManager: ConnectionManager,
        private val othersJid: String)
    : Callable<LastActivityResponse> {

    override fun call(): LastActivityResponse {
        var lastActivity : LastActivityResponse? = null

        val chatEventDispatcher = connectionManager.chatEventDispatcher

        // only query when authenticated, the dispatcher exists
        // and both network and connection are up

        if (connectionManager.authenticated
                && chatEventDispatcher != null
                && NetworkUtil.isConnected()
                && connectionManager.isConnected()) {

            if (chatEventDispatcher != null) {
                val subscribedBoth = isSubscribedBoth(chatEventDispatcher, othersJid)

                if (subscribedBoth) {
                    val active = isActive(chatEventDispatcher, othersJid)

                    if (active) {
                        lastActivity = LastActivityResponse(othersJid, true)
                    } else {
                        lastActivity = getLastActiveTime(othersJid)
                    }

                } else {
                    // Nothing waits for the other side to answer, so this call falls through to
                    // the offline default.
                    chatEventDispatcher.sendSubscriptionRequest(othersJid, true)
                }
            }
        }

        // Reached when any precondition fails, when the subscription is not mutual, or when the
        // last-activity query returned null or threw.
        if (lastActivity == null) {
            lastActivity = LastActivityResponse(othersJid,
                    false
            )
        }

        return lastActivity
    }

    /**
     * Looks up the roster entry for othersJid, converted with toOldJid. It returns true only when
     * the subscription type is both. A missing entry, a one-way or empty type, or any exception
     * gives false.
     */
    private fun isSubscribedBoth(chatEventDispatcher: PacketReceiver, othersJid: String): Boolean {
        var subscribedBoth = false

        try {
            val roster = chatEventDispatcher.roster
            val jid = othersJid.toOldJid()
            val entry = roster.getEntry(jid)

            if (entry != null && entry.type == RosterPacket.ItemType.both) {
                // we are subscribed to each other
                Logger.d("PacketRecManager", "you and user($othersJid) subscribed to each other")
                subscribedBoth = true
            } else {
                Logger.d("PacketRecManager", "Go and send subscription request")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return subscribedBoth
    }

    /**
     * True when the roster reports the jid's presence as available. Any exception leaves the
     * result false.
     */
    private fun isActive(chatEventDispatcher: PacketReceiver, othersJid: String): Boolean {
        var active = false
        try {
            val roster = chatEventDispatcher.roster
            val jid = othersJid.toOldJid()
            val presence = roster.getPresence(jid)

            active = presence.isAvailable
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return active
    }

    /**
     * Asks the server for the user's idle time through Smack's XEP-0012 LastActivityManager.
     * Unlike the roster lookups, it uses the toJid form of the address. It returns null when there
     * is no reply object or anything is thrown, and call turns that into offline.
     */
    private fun getLastActiveTime(othersJid: String)
            : LastActivityResponse? {

        var lastActivity: LastActivityResponse? = null

        try {
            val lastActivityManager = LastActivityManager.getInstanceFor(
                connectionManager.connection
            )
            val jid = othersJid.toJid()
            val activity = lastActivityManager.getLastActivity(jid)

            if (activity != null) {
                lastActivity = LastActivityResponse(
                        othersJid,
                        false,
                        activity.idleTime
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return lastActivity
    }
}
