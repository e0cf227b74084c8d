package app.bot.presenter

import io.reactivex.functions.Function

/**
 * Does nothing apart from casting down the object into a list
 */
internal object ListIdentityMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        // Throws ClassCastException unless the item is an ArrayList; the same object is returned.
        return t as ArrayList<*>
    }
}
