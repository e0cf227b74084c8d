/*
 * Passes each emitted retry queue to SyncDataManager.processRetryQueue.
 */
package app.messagesync

import app.connection.SilentDisposableObserver
import app.util.Logger
import java.util.concurrent.ConcurrentLinkedQueue

internal class RetryQueueObserver(private val manager: SyncDataManager) : SilentDisposableObserver<ConcurrentLinkedQueue<String>>() {
    /**
     * Errors are only logged; unlike SyncQueueObserver, the manager is not notified.
     */
    override fun onError(e: Throwable) {
        Logger.e(e)
    }

    override fun onNext(t: ConcurrentLinkedQueue<String>) {
        manager.processRetryQueue(t)
    }
}
