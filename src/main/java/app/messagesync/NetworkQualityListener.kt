/*
 * On every network quality change, sets the contact sync page size, records the start time and
 * begins paging contacts. It clears stored contacts first when the preferences ask for it.
 */
package app.messagesync

import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.service.ContactSyncService
import com.norsalor.altmessenger.utilities.NetworkQuality

private const val TAG = "ContactSyncService"

class NetworkQualityListener(private val service: ContactSyncService) : NetworkQuality.QualityListener {
    override fun onQualityChanged(connectionQuality: NetworkQuality.ConnectionQuality) {
        Logger.debug(TAG, "Network quality: $connectionQuality")
        // the page size is picked by the position of the quality level in its enum
        service.pageSize = when (connectionQuality.ordinal) {
            // For example, ordinal 4 gives 3000 contacts per page and 2 gives 500, while 0, 1 or
            // any other value falls to 100.
            4 -> 3000
            3 -> 1500
            2 -> 500
            else -> 100
        }
        Logger.debug(TAG, "pageSize base on network: ${service.pageSize}")

        // The start time is reset on every quality change, not only the first.
        service.syncStartTime = System.currentTimeMillis()
        val appPreferences = service.dataManager.appPreferences
        // When clearing, the first page is requested only from the clear's onNext, so paging does
        // not start if it never emits.
        if (appPreferences.isClearContacts()) {
            val observable = service.dataManager.contactDetailController.clearContacts()
            service.subscribeAndObserve(
                observable,
                object : SilentDisposableObserver<Boolean>() {
                    override fun onNext(o: Boolean) {
                        service.syncNextContactPage()
                    }
                })
        } else {
            service.syncNextContactPage()
        }
    }
}
