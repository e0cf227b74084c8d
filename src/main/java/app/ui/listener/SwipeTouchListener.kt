/*
 * Watches touches on the RecyclerView during a swipe. On ACTION_UP or ACTION_CANCEL it marks the
 * owner as released. If the row has moved at least minimum_swipe_to_perform_action, it runs the
 * owner's right or left action for the row's current adapter position.
 */
package app.ui.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import kotlin.math.abs

class SwipeTouchListener(val owner: SwipeActionCallback, val viewHolder: RecyclerView.ViewHolder, val isRightSwipe: Boolean): View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        owner.touchReleased = motionEvent!!.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP

        if (owner.touchReleased && abs(viewHolder.itemView.translationX) >= owner.context.resources.getDimension(
                R.dimen.minimum_swipe_to_perform_action)) {
            if (isRightSwipe)
                owner.onSwipeRight(viewHolder.adapterPosition)
            else
                owner.onSwipeLeft(viewHolder.adapterPosition)
        }


        // Returning false lets the event still reach RecyclerView and ItemTouchHelper.
        return false
    }
}
