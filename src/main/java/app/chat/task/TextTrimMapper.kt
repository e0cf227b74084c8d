/*
 * Turns an emitted CharSequence into a String without leading or trailing whitespace.
 */
package app.chat.task

import io.reactivex.functions.Function

object TextTrimMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return (t as CharSequence).toString().trim()
    }
}
