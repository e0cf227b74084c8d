/*
 * Runs the setup that follows a successful new connection. The first time it completes while
 * presence is available and the manager is not yet authenticated, it does several things. It
 * builds a PacketReceiver and enables carbons if the server supports them. It registers stanza
 * listeners for chat, groupchat and normal messages, attaches the roster listeners and reloads the
 * roster off the main thread. It then sets authenticated so this block is skipped next time. On
 * every completion it calls flushChatMessages. It schedules a delayed delta contact sync when a
 * lite config and domain exist, and signals the network retry subject.
 */
package app.connection

import app.config.UserConfigManager
import app.messagesync.DeltaContactsSyncObserver
import app.messagesync.SyncDataManager
import app.util.Logger
import com.norsalor.altmessenger.enums.PacketSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.MessageTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.carbons.CarbonManager

class ConnectionCompletedObserver(val manager: ConnectionManager) : SilentDisposableObserver<Boolean>() {
    override fun onComplete() {
        //perform all necessary actions when new connection is successful
        Logger.debug("ConnectionManager", "newConnectionTaskCompleted()")
        // ConnectionStateListener clears authenticated on every disconnect, so the next completed
        // connection registers all listeners again on the new connection.
        if (!manager.authenticated && manager.presenceType == Presence.Type.available) {
            val receiver = PacketReceiver(manager, manager)
            manager.chatEventDispatcher = receiver
            // enable message carbons when the server supports them
            try {
                val carbonManager = CarbonManager.getInstanceFor(receiver.connectionManager.connection)
                if (carbonManager.isSupportedByServer) {
                    Logger.debug("PacketRecManager", "Carbon supported by server")
                    carbonManager.setCarbonsEnabled(true)
                    carbonManager.addCarbonCopyReceivedListener(CarbonCopyListener(receiver))
                } else {
                    Logger.warn("PacketRecManager", "Carbon not supported")
                }
            } catch (e: Exception) {
                Logger.warn("PacketRecManager", "Carbon error: " + e.message)
                e.printStackTrace()
            }
            // Each filter is registered in its own try so one failure does not stop the others;
            // all three route to the same handler tagged MESSAGE_CALLBACK.
            try {
                receiver.connectionManager.connection!!.addAsyncStanzaListener(
                        StanzaListener { receiver.handleMessage(it as Message, PacketSource.MESSAGE_CALLBACK) }, MessageTypeFilter.CHAT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                receiver.connectionManager.connection!!.addAsyncStanzaListener(
                        StanzaListener { receiver.handleMessage(it as Message, PacketSource.MESSAGE_CALLBACK) }, MessageTypeFilter.GROUPCHAT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                receiver.connectionManager.connection!!.addAsyncStanzaListener(
                        StanzaListener { receiver.handleMessage(it as Message, PacketSource.MESSAGE_CALLBACK) }, MessageTypeFilter.NORMAL)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            receiver.roster.addRosterListener(PresenceListener(receiver))
            receiver.roster.addSubscribeListener(SubscribeAcceptListener(receiver))
            // The roster reload runs on an IO thread and hands its result to RosterEntryObserver
            // on the main thread.
            Observable.fromCallable(RosterReloadCallable(receiver))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RosterEntryObserver(receiver))
            manager.authenticated = true
        }
        manager.flushChatMessages()
        Logger.info("ConnectionManager", "syncDataIfNeeded()")
        // No sync manager is built when liteConfig is null, and then the whole sync step is
        // skipped.
        val syncManager = manager.liteConfig?.let { SyncDataManager(manager.dataManager, it) }
        syncManager?.let {
            it.syncInProgress = false
            if (UserConfigManager.domain != null) {
                // The delta contact sync fires 5 seconds after the connection completes, and only
                // when a domain is configured.
                val observable = Observable.just(true).delay(5, TimeUnit.SECONDS)
                it.subscribeSync(observable, DeltaContactsSyncObserver(syncManager))
            }
        }
        val networkRetrySubject = AppEvents.networkRetrySubject
        // Emits only when something is subscribed to the retry subject.
        if (networkRetrySubject.hasObservers()) networkRetrySubject.onNext(true)
    }
}
