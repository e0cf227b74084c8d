/*
 * Casts each upstream value to ArrayList for flatMapIterable; any other type throws
 * ClassCastException.
 */
package app.bot.presenter

import io.reactivex.functions.Function as ObservableMapper

object ArrayListPassthroughFunction : ObservableMapper<Any, ArrayList<*>> {
    override fun apply(t: Any): ArrayList<*> {
        val list: ArrayList<*> = t as ArrayList<*>
        return list
    }
}
