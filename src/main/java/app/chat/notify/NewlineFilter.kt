/*
 * Blocks an insertion only when the inserted text equals the string "\n". Longer text that
 * contains newlines passes unchanged.
 */
package app.chat.notify

import android.text.InputFilter
import android.text.Spanned

/**
 * Filter for removing "\n".
 */
object NewlineFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int) =
            if (source == "\n") "" else null
}
