/*
 * Shows or hides the overdue banner as the task list scrolls: it hides when the first item is
 * visible and shows once the list leaves the top. The end-of-list events do nothing.
 */
package app.chat.task2.presenter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.selection.group.OverdueBannerAnimator
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment
import com.norsalor.altmessenger.widgit.RecyclerViewScrollListener

class OverdueScrollListener(private val fragment: Task2Fragment) : RecyclerViewScrollListener() {

    override fun onFirstItemVisible() {
        // If the fragment has no view yet, the safe call yields null, and null is what reaches the
        // animator.
        OverdueBannerAnimator.hide(fragment.view?.findViewById<View>(R.id.layoutOpenInProgressOverdue) as ConstraintLayout?)
    }

    override fun onLeaveFirst() {
        OverdueBannerAnimator.show(fragment.view?.findViewById<View>(R.id.layoutOpenInProgressOverdue) as ConstraintLayout?)
    }

    override fun onLastItemVisible() {
        // No-op
    }

    override fun onLeaveLast() {
        // No-op
    }
}
