package app.chat.groupupdate

import android.text.InputFilter
import android.text.Spanned
import androidx.appcompat.widget.AppCompatEditText
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupGoalsActivity

class GoalInputFilter(val activity: UpdateGroupGoalsActivity) : InputFilter {
    /**
     * Keeps the text as space-separated #tags. goalArray is rebuilt from the pre-change text on
     * every call. Null accepts the input, "" drops it, and other text replaces it.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        // parse the edit text array

        val value = dest.toString()

        // split the goals.
        activity.goalArray = value.split(Regex("[ ]+")).dropLastWhile { it.isEmpty() }.toTypedArray()

        // a pending change was requested, accept the input as it is.
        if (activity.hasPendingChange) {
            // Cleared first, so only the next change skips the checks.
            activity.hasPendingChange = false
            return null
        } else {

            if (source == ". ") {
                return ""
            }
            // only letters, digits, spaces and underscores are allowed.
            for (index in start until end) {
                val character = source.get(index)
                // A typed '#' fails this check too. Tags only get '#' from text this filter
                // returns.
                if (!Character.isLetterOrDigit(character) && character != ' ' && character != '_') {
                    return ""
                }
            }

            // if text is deleted then check for whole text
            if (source == "" && dest.length < 3) {
                // Deleting while fewer than three characters remain, as in "#a", counts no tags.
                activity.goalArray = arrayOf()
            }
            val cursorPosition = activity.findViewById<AppCompatEditText>(R.id.edtGoals).selectionStart

            // if text is empty and goals count is 50 then no text should be there.
            if (dest.isEmpty()) {
                // An empty field takes nothing once 50 goals are saved.
                if (activity.goals!!.size == 50) {
                    return ""
                }
            }

            // if space is added then check if cursor at end.
            if (source == " ") {
                // A space needs a free slot (tags ≤ 50 − saved goals), text not ending in '#', and
                // the cursor past the start.
                if (activity.goalArray.size <= (50 - activity.goals!!.size) && dest.isNotEmpty() && dest.get(dest.length - 1) != '#' && cursorPosition > 0) {

                    // if all allowed goals are done then no space can be added.
                    if (activity.goalArray.size == (50 - activity.goals!!.size)) {
                        // For example, 48 saved goals plus 2 tags fills every slot.
                        return ""
                    } else {

                        // A space after '#' or another space is dropped. Any other space becomes "
                        // #" to open the next tag.
                        if (dest.length > 1 && (dest.get(cursorPosition - 1) == '#' || dest.get(cursorPosition - 1) == ' ')) {
                            return ""
                        } else {
                            return " #"
                        }
                    }
                } else {
                    return ""
                }
            } else {

                // if blank space then check if cursor previous character is # from current cursor position
                if (source == UpdateGroupGoalsActivity.EMPTY_TEXT) {

                    if (dest.isNotEmpty()) {

                        val characterBeforeCursor = if (cursorPosition > 0) {
                            if (dest.isNotEmpty()) {
                                dest.get(cursorPosition - 1)
                            } else {
                                ' '
                            }
                        } else {
                            ' '
                        }

                        // Deleting up to the end or up to a space, right after a '#', is flagged
                        // so GoalTextWatcher trims the text.
                        if (dstart > 0 && dend > 0 && dest.isNotEmpty() && (dend == dest.length || dest.get(dend) == ' ')) {

                            if (characterBeforeCursor == '#') {

                                // let the text watcher trim the text.
                                activity.hasPendingChange = true
                            }

                        } else {

                            // Elsewhere, a space or '#' before the cursor is returned as the
                            // replacement, so it stays.
                            if (dest.length != 1) {

                                Logger.debug(UpdateGroupGoalsActivity.TAG, "characterBeforeCursor |$characterBeforeCursor|")

                                if (characterBeforeCursor == ' ') {
                                    return " "
                                }

                                if (characterBeforeCursor == '#') {
                                    return "#"
                                }
                            }
                        }
                    }
                } else {

                    // Typing after a space opens a tag. At cursor 4, "a" inserts "#a " and the
                    // cursor moves to 6, before the space.
                    if (dest.isNotEmpty() && dstart > 0 && dest.get(dstart - 1) == ' ' && !source.toString().contains("#")) {

                        // goal can be added. Check if 50 goals are added then no more goal can be added.
                        if (activity.goalArray.size == (50 - activity.goals!!.size)) {
                            return ""
                        } else {
                            activity.selectedIndex = cursorPosition + 2
                            return "#" + source + " "
                        }
                    } else {

                        // At the start, input opens the first tag only when the field is empty.
                        if (cursorPosition == 0 && !source.toString().contains("#")) {

                            if (dest.isEmpty()) {
                                return "#" + source
                            } else {
                                return ""
                            }

                        } else {

                            // The goal under the cursor runs from the last space before it to the
                            // first space after it. "#ab #cd" with the cursor after "c" gives
                            // "#cd".
                            var beginString = dest.subSequence(0, cursorPosition).toString()

                            if (beginString.contains(" ")) {
                                beginString = beginString.substring(beginString.lastIndexOf(' '))
                            }
                            var endingString = dest.subSequence(cursorPosition, dest.length).toString()
                            if (endingString.contains(" ")) {
                                endingString = endingString.substring(0, endingString.indexOf(' '))
                            }

                            // trim the part after the cursor.
                            val value = endingString
                            var st = 0
                            var len = value.length - 1
                            var check = false

                            // Same as Java's String.trim(): characters up to ' ' are stripped from
                            // both ends.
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
                            var currentBeingEditedGoal = beginString + value.subSequence(st, len + 1).toString()

                            if (currentBeingEditedGoal.isNotEmpty() && currentBeingEditedGoal[0] == ' ') {
                                val spaceRemoved = currentBeingEditedGoal.substring(1)
                                currentBeingEditedGoal = spaceRemoved
                            }
                            Logger.debug(UpdateGroupGoalsActivity.TAG, "currentBeingEditedGoal = '$currentBeingEditedGoal'")
                            // if goal length is >= 31 then the input starts a new goal.
                            if (currentBeingEditedGoal.length >= 31) {

                                // check if maximum goal count is reached then nothing else is allowed
                                if (activity.goalArray.size < (50 - activity.goals!!.size)) {
                                    // The length includes '#'. At 31, input starts a new tag " #x"
                                    // while a free slot remains.
                                    return " #$source"
                                } else {
                                    return ""
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }
}
