/*
 * Runnable that smooth-scrolls the task list's RecyclerView to a given position, using the
 * scroller held by the activity.
 */
package app.chat.task2.completed

import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.widgit.SmoothRecyclerView

class ScrollToPositionTask(
    val activity: Task2ListActivity,
    val position: Int
) : Runnable {

    override fun run() {
        val recyclerView = activity.findViewById<SmoothRecyclerView>(R.id.recyclerView)
        // Skipped when the RecyclerView has no layout manager. The target position is set before
        // the scroll starts, because the scroller reads it when it starts.
        recyclerView.layoutManager?.let { layoutManager ->
            activity.layoutManager?.targetPosition = position
            layoutManager.startSmoothScroll(activity.layoutManager)
        }
    }
}
