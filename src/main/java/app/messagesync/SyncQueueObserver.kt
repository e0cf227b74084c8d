/*
 * Passes each emitted sync queue to SyncDataManager.processQueue.
 */
package app.messagesync

import app.connection.SilentDisposableObserver
import app.util.Logger
import java.util.concurrent.ConcurrentLinkedQueue

internal class SyncQueueObserver(private val manager: SyncDataManager) : SilentDisposableObserver<ConcurrentLinkedQueue<String>>() {
    override fun onError(e: Throwable) {
        Logger.e(e)
        // Tells the manager that the sync failed, so it can handle the error.
        manager.onSyncError()
    }

    override fun onNext(t: ConcurrentLinkedQueue<String>) {
        manager.processQueue(t)
    }
}
