/*
 * Tidies the goals field after each change, in step with GoalsInputFilter through
 * activity.isLoading and activity.selectedIndex: it strips a newline, trims the text after the
 * filter flags a removed trailing '#', and otherwise moves the cursor to a position the filter
 * left pending.
 */
package app.group.create

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import com.google.android.material.textfield.TextInputEditText

class GoalsTextWatcher(private val activity: CreateGroupActivity) :TextWatcher {
    override fun afterTextChanged(s: Editable) {
        //remove newLine if added
        for (i in s.length - 1 downTo 0) {
            if (s[i]=='\n') {
                s.delete(i, i+1)
                return
            }
        }
        if (activity.isLoading){ //trim start and end space
            val sub=s.toString()
            var end=sub.length-1
            var isChar = false
            var startIndex = 0
            while (startIndex <= end) {
                val match: Boolean = sub[if (!isChar) startIndex else end]<= ' '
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
            val trimmedString=sub.subSequence(startIndex, end + 1).toString()
            // Read before setText resets the cursor; the check below restores it only if it fits
            // the shorter text.
            val index=(activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).selectionStart-1
            (activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).setText(trimmedString)
            if(index <=(activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).text!!.length){
                (activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).setSelection(index)
            }

        }else{
            // -1 means nothing pending; the filter sets this after inserting "#x ".
            if(activity.selectedIndex!=-1){
                (activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).setSelection(activity.selectedIndex)
                activity.selectedIndex = -1
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A field holding just "#" and Enter is emptied instead of keeping a lone tag mark.
        if(!TextUtils.isEmpty(s) && s.toString().equals("#\n",true)){
            (activity.findViewByIdCached(R.id.edtGoals) as TextInputEditText).text!!.clear()
        }
    }
}
