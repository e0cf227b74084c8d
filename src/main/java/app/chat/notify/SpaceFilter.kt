/*
 * Blocks an insertion only when the inserted text equals the string " ". Longer text that contains
 * spaces passes unchanged.
 */
package app.chat.notify

import android.text.InputFilter
import android.text.Spanned

/**
 * Filter for removing " ".
 */
object SpaceFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int) =
            if (source == " ") "" else null
}
