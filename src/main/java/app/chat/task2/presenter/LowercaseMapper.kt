/*
 * Turns search input into a lowercase query, emptying any input of two characters or fewer: "ab"
 * gives "", "AbC" gives "abc".
 */
package app.chat.task2.presenter

import io.reactivex.functions.Function
import java.util.Locale

object LowercaseMapper : Function<CharSequence, String> {
    override fun apply(t: CharSequence): String {
        val text = t.toString()
        return if (text.length <= 2) "" else text.lowercase(Locale.US)
    }
}
