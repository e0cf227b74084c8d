/*
 * A Runnable that starts the given service's group sync when run.
 */
package app.messagesync

import com.norsalor.altmessenger.service.ContactSyncService

class ContactSyncStarter(private val service: ContactSyncService) : Runnable {
    override fun run() {
        service.syncGroups();
    }
}
