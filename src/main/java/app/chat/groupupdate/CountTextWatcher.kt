/*
 * Updates a counter view with the number of characters left out of 25 after each edit of the
 * watched field.
 */
package app.chat.groupupdate

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupActivity

class CountTextWatcher(val activity: UpdateGroupActivity) : TextWatcher{

     /**
      * The count goes negative past 25 characters, e.g. 30 characters shows -5. A null Editable
      * throws at !!.
      */
     override fun afterTextChanged(s: Editable?) {
        // show how many of the 25 characters are left.
        activity.findViewById<TextView>(R.id.tvCount).text = (25 - s!!.toString().length).toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
