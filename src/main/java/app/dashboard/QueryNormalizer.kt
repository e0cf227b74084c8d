/*
 * Turns query text of two characters or fewer into an empty string and lowercases longer text with
 * US locale rules, so "Ab" gives "" and "ABC" gives "abc".
 */
package app.dashboard

import io.reactivex.functions.Function
import java.util.Locale

object QueryNormalizer : Function<CharSequence, String> {
    override fun apply(s: CharSequence): String {
        val result = s.toString()
        return if (result.length <= 2) "" else result.toLowerCase(Locale.US)
    }
}
