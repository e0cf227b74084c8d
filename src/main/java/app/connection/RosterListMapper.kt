/*
 * Casts its input to an ArrayList and saves it as read statuses through the data manager; any
 * other input type throws.
 */
package app.connection

import io.reactivex.Observable
import io.reactivex.functions.Function

class RosterListMapper(val manager: ReadStatusSender) : Function<Any, Observable<Boolean>> {
   override fun apply(t: Any): Observable<Boolean> {
       val statuses = t as ArrayList<*>
       return manager.dataManager.saveReadStatuses(statuses)
   }
}
