/*
 * Starts contact syncing whenever an upstream value arrives, provided a contact sync token is
 * stored. Depending on a config flag, it runs either a delta sync or a full contact sync.
 */
package app.messagesync

import app.config.UserConfigManager
import app.connection.DeltaSyncValidator
import app.connection.DeltaApiObserver
import app.connection.DeltaContactSync
import app.connection.SilentDisposableObserver
import app.util.AppUtils
import app.util.Logger
import io.reactivex.Observable

/**
 * Observer on delta contacts sync
 */
internal class DeltaContactsSyncObserver(private val syncManager: SyncDataManager) : SilentDisposableObserver<Boolean>() {
    /**
     * The emitted Boolean is not read; each emission simply triggers a sync attempt.
     */
    override fun onNext(deltaSyncPending: Boolean) {
        Logger.d("SyncDataManager", "syncDeltaContacts()")
        // With a blank token, neither a delta nor a full sync is started.
        if (!AppUtils.isBlank(UserConfigManager.contactSyncToken)) {
            if (UserConfigManager.deltaSyncEnabled) {
                val deltaContactSync = DeltaContactSync(syncManager.dataManager, ContactSyncCallback(syncManager))
                // Validates on subscription rather than now, because fromCallable defers the call;
                // subscribeOnIo then runs it with DeltaApiObserver handling the result.
                val observable = Observable.fromCallable(DeltaSyncValidator<Boolean>(deltaContactSync))
                deltaContactSync.subscribeOnIo(observable, DeltaApiObserver(deltaContactSync))
            } else {
                // no delta sync available, sync the full contact list
                syncManager.syncAllContacts()
            }
        }
    }
}
