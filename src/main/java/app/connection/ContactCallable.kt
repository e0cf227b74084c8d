/*
 * Wraps a vCard push for one contact over a given connection as a Callable. It returns the push
 * result, or false after logging any exception the push throws.
 */
package app.connection

import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail
import java.util.concurrent.Callable
import org.jivesoftware.smack.tcp.XMPPTCPConnection

class ContactCallable(val contactManager: ContactVCardSync,
                      val connection: XMPPTCPConnection,
                      val detail: ContactDetail) : Callable<Boolean> {
        override fun call(): Boolean {
            try {
                return contactManager.pushVCard(connection, detail)
            } catch (e: Exception) {
                Logger.error(e)
            }
            return false
        }
}
