/*
 * Keeps the goals field as space-separated '#' tags. Each call splits the text into words kept in
 * activity.photoPaths for a 50-tag cap, then reshapes the edit: spaces open a tag, typed words
 * gain a missing '#', other characters are refused and long tags overflow into a new one. It
 * shares activity.isLoading and activity.selectedIndex with GoalsTextWatcher.
 */
package app.group.create

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import com.google.android.material.textfield.TextInputEditText

class GoalsInputFilter(private val activity: CreateGroupActivity) : InputFilter {
       override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val value = dest.toString()
        val space=" "
        // Example: "#run #fast " splits to ["#run", "#fast", ""]; the loop keeps two words.
        val splitStr = value.split(space.toRegex()).toTypedArray()
        var  partialArray = emptyArray<String>()
        if (splitStr.isNotEmpty()) {
            var y = splitStr.size - 1
            while (y>=0) {
                if (splitStr[y].isNotEmpty()) {
                    partialArray = splitStr.take(y + 1).toTypedArray() //drop trailing empty entries
                    break
                }
                y--
            }
        }
        activity.photoPaths = partialArray
        if (!activity.isLoading) {
            if (source == ". ") return ""
            for (x in start until end) {
                if (!Character.isLetterOrDigit(source[x]) && source[x]!=' '&&source[x]!='_' ) return ""
            }
            // Deleting in a field under three characters resets the word count.
            if(source=="" && dest.length < 3) { //for delete logic
                activity.photoPaths = emptyArray<String>()
            }
            var selectionStart = (activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).selectionStart
            // A space becomes " #": "#run" with the cursor at its end turns into "#run #". It is
            // refused at 50 words, after a trailing '#', or where the cursor follows '#' or a
            // space.
            if (source == " ") { // for space logic
                if(activity.photoPaths.size <50) {
                    if (dest.length > 0 && dest[dest.length - 1] != '#') {
                        if (selectionStart > 0 ) {
                            if (activity.photoPaths.size != 50) {
                                if(dest.length > 1){
                                    val currentChar: Char = dest[selectionStart - 1]
                                    if (currentChar == '#' || currentChar == ' ') return ""
                                }
                                return " #"
                            }

                        }

                    }
                }
                return ""

            } else if (source == "") { // for delete case
                if (TextUtils.isEmpty(dest)) {
                    return ""
                }
                val currentChar: Char = if (selectionStart > 0) dest[selectionStart - 1] else '\u0000'
                // Backspacing the '#' that ends a word, as in "#run #", sets isLoading so
                // GoalsTextWatcher trims the result.
                if (dest.length > 0 && dstart > 0 && dend > 0 && (dend == dest.length || dest[dend] == ' ')) { // deleting at the end of a word
                    if (currentChar == '#') {
                        activity.isLoading = true
                    }
                } else if (dest.length != 1) {
                    // Mid-text, a backspaced space or non-leading '#' is put straight back.
                    return if (currentChar == '#' && dstart > 0) "#" else if (currentChar != ' ') "" else " "
                }
            } else {
                /*Spaces with single #*/
                if (dest.length > 0 && dstart > 0 && dest[dstart - 1] == ' ' && source.length > 0 && source.toString()[0] != '#') {
                    // Typing right after a space opens a tag, except at 50 words.
                    if ( activity.photoPaths.size==50) {
                        return ""
                    }
                    // add missing # and input character at the end
                    activity.selectedIndex = selectionStart + 2
                    // Example: "#run " plus "a" at cursor 5 gives "#run #a ", and selectedIndex 7
                    // places the cursor before the space.
                    return "#$source "
                } else if(selectionStart==0 && !source.toString().contains("#")){
                     return if(dest.length==0)  "#$source" else ""
                }
                else { // limit chars to 30
                    // Rebuilds the word at the cursor, from the last space before it to the next
                    // space after it.
                    var before: String = dest.subSequence(0, selectionStart).toString()
                    if (before.contains(" ")) { before=before.substring(before.lastIndexOf(' ')) }
                    var after: String = dest.subSequence(selectionStart, dest.length).toString()
                    if (after.contains(" ")){after=after.substring(0,after.indexOf(' '))}
                        val result: StringBuilder = StringBuilder().append(before)
                        var startIndex = 0
                        var isChar = false
                        var end=after.length-1
                        while (startIndex <= end) {
                            val match: Boolean = after[if (!isChar) startIndex else end]<= ' '
                            if (!isChar) {
                                if (!match) {
                                    isChar = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (!match) {
                                    break
                                }
                                end--
                            }
                        }
                        var finalString= result.append(after.subSequence(startIndex, end + 1).toString()).toString()
                        if(finalString[0]==' '){
                                 finalString=finalString.substring(1)
                        }
                    // The word is measured before insertion, so tags reach 31 characters with the
                    // '#'; after that the text opens a new " #" tag.
                    return if (finalString.length < 31){
                        null
                    } else {
                        if(activity.photoPaths.size <50)  " #$source" else
                        ""
                    }
                }
            }
        } else {
            // Passes this edit unchanged and clears the flag; GoalsTextWatcher's trimming setText
            // is such an edit.
            activity.isLoading = false
        }
        return null
    }
}
