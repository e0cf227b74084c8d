/*
 * Blocks until the roster reload completes, then returns true; exceptions propagate to the caller.
 */
package app.connection

import java.util.concurrent.Callable

class RosterReloadCallable(private val manager: PacketReceiver)
    : Callable<Boolean> {
    
    override fun call(): Boolean {
        manager.roster.reloadAndWait()
        return true
    }
}
