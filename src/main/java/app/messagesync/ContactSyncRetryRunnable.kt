/*
 * A Runnable that stops the given service's sync when run.
 */
package app.messagesync

import com.norsalor.altmessenger.service.ContactSyncService

class ContactSyncRetryRunnable(private val service: ContactSyncService) : Runnable {
    override fun run() {
        service.stopSync()
    }
}
