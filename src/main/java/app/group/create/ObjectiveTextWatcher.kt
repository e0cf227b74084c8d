/*
 * Cleans the objective field after each change in three cases, each rewriting the text with
 * setText and moving the cursor to the end: a trailing newline is trimmed away with whitespace at
 * both ends, a lone space is cleared, and two trailing spaces make the text trimmed with one space
 * appended. Each case repeats the same trim loop. The rewrite fires this watcher again; the new
 * text ends in neither a newline nor two spaces, so at most a lone space is cleared on that pass.
 */
package app.group.create

import android.text.Editable
import android.text.TextWatcher
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale

class ObjectiveTextWatcher(private val activity: CreateGroupActivity) :TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        var data = editable.toString()
        // counter is the text length; each case tests only the last one or two characters, so a
        // double space mid-text, as in "a  b", stays.
        var counter = data.length
       // Enter at the end: "goal \n" becomes "goal".
       if(counter>0 &&  data[counter - 1] == '\n' ) {
           run {
               var end=data.length-1
               var isChar = false
               var startIndex = 0
               // Moves startIndex past leading characters up to ' ', then end back over trailing ones,
               // like trim(); "goal\n" becomes "goal".
               while (startIndex <= end) {
                   // Characters at or below ' ', including '\n' and tabs, count as whitespace.
                   val match: Boolean = data[if (!isChar) startIndex else end]<= ' '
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
               (activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).setText(data.subSequence(startIndex, end + 1).toString())
           }
           (activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).setSelection((activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).text!!.length)
    }
        else if (counter==1 && data[counter - 1]==' '){ // check if the only data is white space then delete it
           // Trims " " to "", leaving the field empty with the cursor at 0.
           run {
               var end=data.length-1
               var isChar = false
               var startIndex = 0
               while (startIndex <= end) {
                   val match: Boolean = data[if (!isChar) startIndex else end]<= ' '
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
               (activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).setText(data.subSequence(startIndex, end + 1).toString())
           }
           (activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).setSelection((activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).text!!.length)

       }
       else if(counter>1 && data[counter - 2] == ' ' && data[counter - 1]==' ') { // e.g "word  " means user added two spaces at a time
           // Example: "goal  " trims to "goal" and gets one space back as "goal "; leading
           // whitespace goes too, so "  goal  " also ends as "goal ". A field of just two spaces
           // becomes " ", which the next pass clears.
           run {
               var end=data.length-1
               var isChar = false
               var startIndex = 0
               while (startIndex <= end) {
                   val match: Boolean = data[if (!isChar) startIndex else end]<= ' '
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
               val trimmedString=data.subSequence(startIndex, end + 1).toString()
               // Locale.US only fixes the formatting locale; the pattern appends one space.
               val result = java.lang.String.format(Locale.US, "%s ", trimmedString)
               (activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).setText(result)
           }
           (activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).setSelection((activity.findViewByIdCached(R.id.edtObjective) as TextInputEditText).text!!.length)
       }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
}
