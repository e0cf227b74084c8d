package app.messagesync

import android.content.Context
import app.chat.data.DataManager
import app.chat.query.BotMessageRepository
import app.config.lite.ConfigLiteRes
import app.connection.AppEvents
import app.connection.ConnectionManager
import app.connection.ObservableHelper
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.BotMessage
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.ConcurrentLinkedQueue

private const val TAG = "SyncDataManager"

/**
 * Runs the data sync that follows a completed XMPP connection: the delta (or full) contact sync,
 * group syncs for queued group jids, and the queued bot media downloads. One instance is made per
 * completed connection, from the config/lite response of that session.
 */
class SyncDataManager(val dataManager: DataManager, val liteConfig: ConfigLiteRes) : ObservableHelper() {

    /**
     * Reset when a new connection schedules its sync, and cleared again when the sync ends or
     * fails.
     */
    var syncInProgress = false

    val botMessageRepository: BotMessageRepository
        get() = dataManager.botMessageController

    fun <T> subscribeSync(observable: Observable<T>, observer: DisposableObserver<in T>) {
        syncInProgress = true
        subscribeConsumer(observable, observer)
    }

    fun <T> subscribeObserver(observable: Observable<T>, observer: DisposableObserver<in T>) {
        subscribeConsumer(observable, observer)
    }

    /**
     * Hands an updated bot message to the open bot screen, if any.
     */
    fun updateBotMessage(botMessage: BotMessage) {
        val connectionManager = ConnectionManager.instance
        if (connectionManager != null) {
            ConnectionManager.notifyBotMessage(connectionManager, botMessage)
        } else if (AppEvents.botMessageSubject.hasObservers()) {
            AppEvents.postBotMessage(botMessage)
        }
    }

    /**
     * Takes every bot message still queued and passes them to the connection manager, which
     * downloads the media of those not downloaded yet.
     */
    fun drainDownloadQueue(queue: ConcurrentLinkedQueue<Any>) {
        val messages = ArrayList<BotMessage>()
        while (true) {
            val item = queue.poll() ?: break
            val message = (if (item is Pair<*, *>) item.first else item) as? BotMessage
            if (message != null) messages.add(message)
        }
        val connectionManager = ConnectionManager.instance
        if (connectionManager != null && messages.isNotEmpty()) {
            connectionManager.handleBotMessagesSaved(messages)
        }
    }

    /**
     * Called when the delta contact sync has finished, whatever its result.
     */
    fun onContactsSynced() {
        Logger.debug(TAG, "onContactsSynced()")
        syncInProgress = false
        if (AppEvents.readySubject.hasObservers()) {
            AppEvents.postReadyFlag()
        }
    }

    /**
     * Without delta sync the whole contact list is fetched by the contact sync service.
     */
    fun syncAllContacts() {
        Logger.debug(TAG, "syncAllContacts()")
        val context: Context = ApplicationLoader.appContext
        AppUtils.startContactSync(context)
        syncInProgress = false
    }

    /**
     * Syncs each queued group jid through its group hash, publishing every updated group.
     */
    fun processQueue(queue: ConcurrentLinkedQueue<String>) {
        Logger.debug(TAG, "processQueue() -> " + queue.size)
        syncGroups(queue)
    }

    /**
     * Same as processQueue, for the jids whose earlier sync failed.
     */
    fun processRetryQueue(queue: ConcurrentLinkedQueue<String>) {
        Logger.debug(TAG, "processRetryQueue() -> " + queue.size)
        syncGroups(queue)
    }

    fun onSyncError() {
        Logger.debug(TAG, "onSyncError()")
        syncInProgress = false
    }

    private fun syncGroups(queue: ConcurrentLinkedQueue<String>) {
        val jids = ArrayList<String>()
        while (true) {
            val jid = queue.poll() ?: break
            jids.add(jid)
        }
        if (jids.isEmpty()) {
            syncInProgress = false
            return
        }
        val observable = Observable.fromIterable(jids).flatMap(GroupHashMapper(dataManager))
        subscribeConsumer(observable, JidPublisherObserver())
        syncInProgress = false
    }
}
