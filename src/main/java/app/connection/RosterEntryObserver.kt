/*
 * On every emission, whatever its value, ensures the user's own jid is in the roster. A missing
 * entry is created with the name from AppUtils.getUsername and no groups. Errors are printed, not
 * rethrown.
 */
package app.connection

import app.config.UserConfigManager
import app.util.AppUtils
import xmpp.util.jid.ext.toOldJid

class RosterEntryObserver(private val manager: PacketReceiver)
    : SilentDisposableObserver<Boolean>() {

    override fun onNext(value: Boolean) {
        val roster = manager.roster

        try {
            // add own roster entry
            val jid = UserConfigManager.jid.toOldJid()
            if (! roster.contains(jid)) {
                roster.createEntry(
                    jid,
                    AppUtils.getUsername(UserConfigManager.jid),
                    null
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
