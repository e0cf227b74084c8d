/*
 * Appends extra input filters to an EditText after the ones it already has. The existing filters
 * stay first in the array, so they run before the new ones.
 */
package app.chat.notify

import android.text.InputFilter
import android.widget.EditText
import java.util.Arrays

object EditTextFilters {
    fun addFilters(editText: EditText, vararg additionalFilters: InputFilter) {
        val currentFilters = editText.filters
        if (currentFilters != null) {
            // The copy is sized to hold both sets. For example, 2 existing filters plus 1 extra
            // give a 3-slot array with the extra at index 2.
            val newFilters = Arrays.copyOf(currentFilters, currentFilters.size + additionalFilters.size)
            for (i in additionalFilters.indices) {
                newFilters[currentFilters.size + i] = additionalFilters[i]
            }
            editText.filters = newFilters
        } else {
            for (additionalFilter in additionalFilters) {
                val oldFilters = editText.filters
                val newFilters = Arrays.copyOf(oldFilters, oldFilters.size + 1)
                newFilters[oldFilters.size] = additionalFilter
                editText.filters = newFilters
            }
        }
    }
}
