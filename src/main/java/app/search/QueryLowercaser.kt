package app.search

import java.util.Locale
import io.reactivex.functions.Function

/**
 * Converts the search query to lower case. Queries of one character or less become empty.
 */
object QueryLowercaser : Function<CharSequence, String> {
    override fun apply(charSequence: CharSequence): String {
        val searchQuery = charSequence.toString()
        // Locale.US keeps case mapping independent of the device locale; single characters yield
        // empty queries.
        return if (searchQuery.length <= 1) "" else searchQuery.lowercase(Locale.US)
    }
}
