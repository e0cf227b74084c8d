package app.chat.task2.completed

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity

/**
 * Item selection listener for the date-grouped spinner.
 *
 * When a date label is selected, the task list is scrolled after a short delay
 * to the first item with that label.
 */
class SpinnerSelectionListener(
    private val activity: Task2ListActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position indexes mSpinnerDataList directly, so the spinner's items must be in the
        // same order.
        val task2SpinnerData = activity.spinnerItems[position]

        // Skip re-selection of the same item
        if (activity.selectedTask != null && activity.selectedTask == task2SpinnerData) {
            return
        }

        // Stored before the adapter check, so selecting it again is skipped even if this pass did
        // not scroll.
        activity.selectedTask = task2SpinnerData

        val adapter = activity.adapter ?: return
        val scrollPos = task2SpinnerData.scrollToPosition
        val dataSize = adapter.messages?.size ?: 0

        // Positions outside the adapter's current list are ignored rather than scrolled to.
        if (scrollPos >= 0 && scrollPos < dataSize) {
            // The scroll is posted on the calling thread's looper after 200 ms.
            Handler().postDelayed(
                ScrollToPositionTask(activity, scrollPos),
                200
            )
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No action required
    }
}
