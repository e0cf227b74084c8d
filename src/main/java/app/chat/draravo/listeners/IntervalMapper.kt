/*
 * Maps each string to an Observable that emits that same string once, 500 ms later, through a
 * single interval tick.
 */
package app.chat.draravo.listeners

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object IntervalMapper : Function<String, Observable<String>> {
    override fun apply(item: String): Observable<String> {
        return Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .take(1)
                .map(DelayedValueMapper(item))
    }
}
