package app.search

import java.util.Locale

/**
 * Converts the search query to lower case. Queries of one character or less become empty.
 */
object QueryLowercaser : b0.b.z.n<CharSequence, String> {
    override fun apply(charSequence: CharSequence): String {
        val searchQuery = charSequence.toString()
        // Locale.US keeps case mapping independent of the device locale; single characters yield
        // empty queries.
        return if (searchQuery.length <= 1) "" else searchQuery.lowercase(Locale.US)
    }
}
