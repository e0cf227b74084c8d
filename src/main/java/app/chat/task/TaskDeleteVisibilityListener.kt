/*
 * Hides the delete task label while the keyboard is visible and shows it again when the keyboard
 * closes. The view is looked up in the activity on each change.
 */
package app.chat.task

import android.view.View
import android.widget.TextView
import app.chat.notify.KeyboardVisibilityListener
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity

class TaskDeleteVisibilityListener(private val activity: CreateOrUpdateTaskActivity) :
    KeyboardVisibilityListener.Callback {
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) activity.findViewById<TextView>(R.id.tvDeleteTask).visibility = View.GONE
        else activity.findViewById<TextView>(R.id.tvDeleteTask).visibility =
            View.VISIBLE
    }
}
