/*
 * Rejects an insertion when any inserted character is a surrogate, an other-symbol or a
 * non-spacing mark, which covers most emoji.
 */
package app.chat.notify

import android.text.InputFilter
import android.text.Spanned

object ControlCharFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?,
                        dstart: Int, dend: Int): CharSequence? {
        for (i in start until end) {
            val type = Character.getType(source!![i])
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()
                    || type == Character.NON_SPACING_MARK.toInt()) {
                // Returning "" drops the whole inserted text, not just the offending character.
                // Returning null keeps the source as typed.
                return ""
            }
        }

        return null
    }
}
