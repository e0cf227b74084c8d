package app.core.main.sync

import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.service.ContactSyncService

/**
 * Receives the result of saving one page of contacts. The next page is fetched until all pages
 * are done (then all contacts count as fetched); then, or after a failure, the group step follows.
 */
class ContactUpdateObserver(private val service: ContactSyncService) : SilentDisposableObserver<Boolean>() {

    override fun onError(e: Throwable) {
        Logger.e(e)
        service.syncGroups()
    }

    override fun onNext(updated: Boolean) {
        service.currentPage++
        if (service.currentPage < service.totalPages) {
            service.syncNextContactPage()
        } else {
            // all pages saved: the contacts count as fetched (read at start-up and by the group profile)
            service.dataManager.setAllContactFetched(true)
            app.config.UserConfigManager.vibrateEnabled = true
            service.syncGroups()
        }
    }
}
