/*
 * Receives the stored contact count for DeltaContactSync. Zero or a negative value ends the sync.
 * A positive value is stored in lastSyncTime and starts fetching pages.
 */
package app.connection

import app.util.Logger

class PageCountObserver(private val owner: DeltaContactSync)
    : SilentDisposableObserver<Long>() {

    override fun onNext(value: Long) {
        if (value <= 0L) {
            owner.notifyFinished()
        } else {
            owner.lastSyncTime = value
            owner.syncPage()
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        owner.notifyFinished()
    }
}
