/*
 * Shows the email field and the add-another-email link while the switch is checked, and hides both
 * when it is unchecked.
 */
package app.createpoll.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.poll.CreatePollActivity

class EmailToggleListener(private val activity: CreatePollActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            activity.findViewById<EditText>(R.id.etMyEmail).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvAddAnotherEmailId).visibility = View.VISIBLE
            // The extra email layout is set to GONE in both branches, so every toggle, on or off,
            // leaves it collapsed.
            activity.findViewById<LinearLayout>(R.id.layoutAnotherEmail).visibility = View.GONE
        } else {
            activity.findViewById<EditText>(R.id.etMyEmail).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvAddAnotherEmailId).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.layoutAnotherEmail).visibility = View.GONE
        }
    }

}
