package app.messagesync

import com.norsalor.altmessenger.service.ContactSyncService

class ContactSyncRetryRunnable(private val task: ContactSyncService.RetryTask) : Runnable {
    /**
     * Running this stops the service's sync. It does not restart it.
     */
    override fun run() {
        task.service.stopSync()
    }
}
