/*
 * Lets a RecyclerView row be dragged left or right but never swiped away, while subclasses decide
 * which rows may move each way and handle the action. During a swipe, onChildDraw installs a
 * SwipeTouchListener. On release, that listener fires the action and sets touchReleased, so the
 * next convertToAbsoluteDirection reports no direction and the row returns to rest. lastDx caps
 * how far the row is drawn.
 */
package app.ui.listener

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R

abstract class SwipeActionCallback(val context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {
    var touchReleased = false
    var lastDx = 0F

    abstract fun canSwipeRight(position: Int): Boolean
    abstract fun canSwipeLeft(position: Int): Boolean
    abstract fun onSwipeRight(position: Int)
    abstract fun onSwipeLeft(position: Int)

    /**
     * Returns 0 exactly once after a release, so the movement flags seen by ItemTouchHelper are
     * empty; clearing the flag here lets the next gesture work normally.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (touchReleased) {
            touchReleased = false
            return 0
        }

        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            recyclerView.setOnTouchListener(SwipeTouchListener(this, viewHolder, dX > 0))
        }

        if (dX > 0 && canSwipeRight(viewHolder.adapterPosition)) {
            // Once the row passes max_swipe_allowed_until, it is redrawn only when dX shrinks, so
            // it can move back toward rest but no farther out.
            if (viewHolder.itemView.translationX < context.resources.getDimension(R.dimen.max_swipe_allowed_until) ||
                        dX < lastDx) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                lastDx = dX
            }
        } else if (dX < 0 && canSwipeLeft(viewHolder.adapterPosition)) {
            if (viewHolder.itemView.translationX > -context.resources.getDimension(R.dimen.max_swipe_allowed_until) ||
                        dX > lastDx) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                lastDx = dX
            }
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) { }
}
