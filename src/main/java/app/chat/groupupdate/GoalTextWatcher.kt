/*
 * Post-processes edits to the goals field, working with GoalInputFilter through hasPendingChange
 * and selectedIndex on the shared activity. Each pass removes only the last newline and returns. A
 * pending change replaces the text with a trimmed copy and moves the cursor back one place.
 * Otherwise the pass applies any cursor index the filter queued.
 */
package app.chat.groupupdate

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupGoalsActivity

class GoalTextWatcher(val activity: UpdateGroupGoalsActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        Logger.debug(UpdateGroupGoalsActivity.TAG, "After text changed |$editable|")

        for (i in editable.length - 1 downTo 0) {
            if (editable[i] == '\n') {
                editable.delete(i, i + 1)
                return
            }
        }

        // The flag is not cleared here. setText runs the input filter, which clears the flag and
        // accepts the trimmed text unchanged.
        if (activity.hasPendingChange) {


            val value = editable.toString()
            var st = 0
            var len = value.length - 1
            var check = false

            // Trims both ends: st skips leading characters up to ' ', then len walks back over
            // trailing ones. For example, "  #a #b " gives st=2 and len=6, producing "#a #b".
            while (st <= len) {
                val charAt = if (!check) value[st] else value[len]
                if (!check) {
                    if (charAt <= ' ') {
                        st++
                    } else {
                        check = true
                    }
                } else {
                    if (charAt <= ' ') {
                        len--
                    } else {
                        break
                    }
                }
            }
            val withoutSpace = value.subSequence(st, len + 1).toString()
            val selection = activity.findViewById<AppCompatEditText>(R.id.edtGoals).selectionStart - 1
            // replace the text with the trimmed text.
            activity.findViewById<AppCompatEditText>(R.id.edtGoals).setText(withoutSpace)
            // The cursor is restored only if that position fits within the new, shorter text.
            if (selection <= activity.findViewById<AppCompatEditText>(R.id.edtGoals).text!!.length) {
                activity.findViewById<AppCompatEditText>(R.id.edtGoals).setSelection(selection)
            }
        } else {

            if (activity.selectedIndex != -1) {
                Logger.debug(UpdateGroupGoalsActivity.TAG, "ChangeCursorTo ${activity.selectedIndex}")
                activity.findViewById<AppCompatEditText>(R.id.edtGoals).setSelection(activity.selectedIndex)
                // -1 marks that no cursor move is queued.
                activity.selectedIndex = -1
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
