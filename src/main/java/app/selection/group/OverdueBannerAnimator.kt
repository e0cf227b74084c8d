package app.selection.group

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Shows and hides the open/in-progress overdue banner of the task lists. A null banner is
 * ignored.
 */
object OverdueBannerAnimator {

    fun show(banner: ConstraintLayout?) {
        banner?.visibility = View.VISIBLE
    }

    fun hide(banner: ConstraintLayout?) {
        banner?.visibility = View.GONE
    }
}
