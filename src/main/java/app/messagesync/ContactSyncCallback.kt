/*
 * Forwards the end of a delta contact sync to the sync manager. It logs the success flag but calls
 * onContactsSynced either way.
 */
package app.messagesync

import app.connection.DeltaContactSync
import app.util.Logger

private const val TAG = "SyncDataManager"

class ContactSyncCallback(private val syncDataManager: SyncDataManager) : DeltaContactSync.SyncListener {
    override fun onSyncFinished(success: Boolean) {
        Logger.debug(TAG, "onDeltaContactSynced()->success: $success")
        syncDataManager.onContactsSynced()
    }
}
