/*
 * A text watcher that removes every newline from the edited text after each change, including
 * pasted text, so the field stays on one line.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher

class NewlineStripWatcher : TextWatcher {
    private var isStripping = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Deleting characters triggers afterTextChanged again, and the flag makes that nested call
        // return at once.
        if (isStripping) return
        isStripping = true
        try {
            // Walks from the end so that removing a character does not shift indices still to be
            // checked.
            for (i in s!!.length downTo 1) {
                if (s.subSequence(i - 1, i).toString() == "\n") {
                    s.replace(i - 1, i, "")
                }
            }
        } finally {
            isStripping = false
        }
    }
}
