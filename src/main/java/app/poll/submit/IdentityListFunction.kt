/*
 * Casts the emitted value to a list so flatMapIterable can emit its items.
 */
package app.poll.submit

import io.reactivex.functions.Function as ObservableMapper

internal object IdentityListFunction : ObservableMapper<Any, ArrayList<*>> {

    override fun apply(o: Any): ArrayList<*> {
        return o as ArrayList<*>
    }
}
