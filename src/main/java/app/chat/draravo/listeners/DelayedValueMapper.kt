/*
 * Ignores the incoming tick count and always returns the alias given at construction.
 */
package app.chat.draravo.listeners

import io.reactivex.functions.Function

class DelayedValueMapper(private val botAlias: String) : Function<Long, String> {
    override fun apply(t: Long): String {

        return  botAlias
    }
}
