/*
 * Hides the overdue banner through OverdueBannerAnimator when the task list scrolls away from its
 * first item, and shows it again when the first item comes back into view. The end-of-list
 * callbacks do nothing. The banner is looked up by id on each call and cast to ConstraintLayout.
 */
package app.chat.task2.completed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.selection.group.OverdueBannerAnimator
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.widgit.RecyclerViewScrollListener

/**
 * Scroll listener for the task list that hides and shows the
 * layoutOpenInProgressOverdue banner.
 */
class OverdueScrollListener(
    private val activity: Task2ListActivity
) : RecyclerViewScrollListener() {

    override fun onLeaveFirst() {
        OverdueBannerAnimator.hide(activity.findViewById<View>(R.id.layoutOpenInProgressOverdue) as ConstraintLayout)
    }

    override fun onFirstItemVisible() {
        OverdueBannerAnimator.show(activity.findViewById<View>(R.id.layoutOpenInProgressOverdue) as ConstraintLayout)
    }

    override fun onLeaveLast() { /* not used */ }

    override fun onLastItemVisible() { /* not used */ }
}
