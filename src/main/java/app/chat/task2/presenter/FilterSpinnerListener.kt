/*
 * Reacts to picks in the filter spinner by recording the chosen entry on the fragment and
 * scrolling the task list to that entry's stored position.
 */
package app.chat.task2.presenter

import android.view.View
import android.widget.AdapterView
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment

class FilterSpinnerListener(private val fragment: Task2Fragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner position indexes straight into fragment.groups, so the spinner's items must
        // be in the same order as that list.
        val data = fragment.groups[position]

        if (fragment.selectedGroup != null && fragment.selectedGroup == data) {
            // Same item selected again
            return
        }

        fragment.selectedGroup = data

        // Scrolls only when the adapter has messages and the stored position falls inside 0 until
        // size; otherwise the selection is recorded but the list stays put.
        if (fragment.adapter?.messages != null &&
            data.scrollToPosition >= 0 &&
            data.scrollToPosition < fragment.adapter!!.messages!!.size
        ) {
            fragment.scrollToPosition(data.scrollToPosition)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No-op
    }
}
