/*
 * Joins strings with commas and does no escaping, so a value that contains a comma splits when
 * read back.
 */
package app.chat.notify

import android.text.TextUtils

object CsvUtils {
    fun joinStrings(strings: ArrayList<String>): String {
        return if (strings.isEmpty()) {
            ""
        } else {
            TextUtils.join(",", strings)
        }
    }
}
