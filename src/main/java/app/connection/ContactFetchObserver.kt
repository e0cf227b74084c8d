/*
 * Drives DeltaContactSync page by page. The Boolean result is ignored. Each result fetches the
 * next page until pageIndex reaches totalContacts. It then records the delta-call timestamp and
 * count, and reports success.
 */
package app.connection

import app.util.Logger

class ContactFetchObserver(private val owner: DeltaContactSync)
    : SilentDisposableObserver<Boolean>() {

    override fun onNext(success: Boolean) {
        // Pre-increment: with totalContacts 3, the results for pages 0 and 1 fetch pages 1 and 2,
        // and the third result finishes.
        if (++owner.pageIndex < owner.totalContacts) {
            owner.syncPage()
        } else {
            Logger.d("DeltaContactManager", "onAllContactsFetched()")
            Logger.d("DeltaContactManager", "Total pages: "+ owner.totalContacts)
            owner.dataManager.deltaApiCallTimestamp = System.currentTimeMillis()
            owner.dataManager.deltaApiCallCount = owner.dataManager.deltaApiCallCount + 1
            owner.listener.onSyncFinished(true)
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        owner.notifyFinished()
    }
}
