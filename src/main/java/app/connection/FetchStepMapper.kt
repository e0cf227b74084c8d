/*
 * An Rx mapping step that ignores its input value and sends the saved read statuses.
 */
package app.connection

import io.reactivex.Observable
import io.reactivex.functions.Function

class FetchStepMapper(val manager: ReadStatusSender) :Function<Any, Observable<Boolean>> {
        override fun apply(t: Any): Observable<Boolean> {
            return manager.sendSavedReadStatuses()
        }
}
