/*
 * A frame layout the user drags by touch: the press records where the finger grabbed it, each move
 * repositions it clamped inside the parent minus margins, and the release is either a click or a
 * drag that snaps horizontally to one side. Positions are applied through zero-duration animate()
 * calls, and each gesture relies on ACTION_DOWN having filled the press fields first.
 */
package com.norsalor.altmessenger.widgit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * The non-null assertion throws when context is null.
 */
class MovableView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs), View.OnTouchListener {
    var downX = 0f
    var downY = 0f

    /**
     * View position minus finger position at the press, so later raw coordinates plus this keep
     * the grabbed point under the finger; a view at x 300 pressed at rawX 340 gives -40.
     */
    var offsetX = 0f
    var offsetY = 0f

    init {
        setOnTouchListener(this)
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Throws ClassCastException unless the layout params carry margins, which the move and
        // release branches read.
        val layoutParams = view.layoutParams as (ViewGroup.MarginLayoutParams)
        return when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = motionEvent.rawX
                downY = motionEvent.rawY

                offsetX = view.x - downX
                offsetY = view.y - downY
                true
            }

            MotionEvent.ACTION_MOVE -> {
                /* Save view initial size */
                val viewWidth = view.width
                val viewHeight = view.height

                /* Save parent view size */
                val parentWidth = (view.parent as View).width
                val parentHeight = (view.parent as View).height

                /* Dragging the view out of side is not allowed */
                val minX = parentWidth - viewWidth -
                        layoutParams.rightMargin.toFloat()
                val maxX = layoutParams.leftMargin.toFloat()
                val minY = parentHeight - viewHeight -
                        layoutParams.bottomMargin.toFloat()
                val maxY = layoutParams.topMargin.toFloat()

                /* Moving in X axis */
                val startPositionX = motionEvent.rawX + offsetX
                val maxStartPositionX = maxOf(maxX, startPositionX)
                // With rawX 1000 and offsetX -50 the target 950 clamps to 864; minOf runs last, so
                // the upper bound wins when the range is empty.
                val nextXPosition: Float = minOf(minX, maxStartPositionX)

                /* Moving in Y axis */
                val startPositionY = motionEvent.rawY + offsetY
                val maxStartPositionY = maxOf(maxY, startPositionY)
                val nextYPosition: Float = minOf(minY, maxStartPositionY)

                view.animate().x(nextXPosition).y(nextYPosition).setDuration(0).start()
                true
            }

            MotionEvent.ACTION_UP -> {
                val upRawX = motionEvent.rawX
                val upRawY = motionEvent.rawY

                val upDX = upRawX - downX
                val upDY = upRawY - downY

                // Under 10 pixels on both axes counts as a click on this MovableView itself.
                if (abs(upDX) < 10 && abs(upDY) < 10) {
                    return performClick()
                } else { // A drag
                    /* Save view initial size */
                    val viewWidth = view.width
                    val viewHeight = view.height

                    /* Save parent view size */
                    val parentWidth = (view.parent as View).width
                    val parentHeight = (view.parent as View).height

                    val max_right = parentWidth - viewWidth
                    // Integer division; with a parent of 1080 and a view of 200, max_right is 880
                    // and the midpoint 440, so a release target of 300 snaps to leftMargin and 500
                    // snaps to 880, with no right margin subtracted.
                    val middle_of_parent: Int = max_right / 2
                    /* If view is in left end part of the crossing axis -> its final destination is the end of that axis */
                    val nextX: Float =
                        if (motionEvent.rawX + offsetX < middle_of_parent)
                            layoutParams.leftMargin.toFloat()
                        else
                            max_right.toFloat()


                    val startPositionY = motionEvent.rawY + offsetY
                    val maxStartPositionY = maxOf((layoutParams.topMargin.toFloat()), startPositionY)
                    val nextYPosition: Float = minOf(
                        (parentHeight - viewHeight -
                                layoutParams.bottomMargin.toFloat()), maxStartPositionY
                    )
                    view.animate().x(nextX).y(nextYPosition).setDuration(0).start()
                    return true
                }
            }

            else -> {
                // Other actions, such as ACTION_CANCEL, go to this view's own onTouchEvent.
                return onTouchEvent(motionEvent)
            }
        }
    }
    fun setInitPosition(view: View) {
        val xVariable = -10f
        val yVariable = -160f
        view.animate().x(xVariable).y(yVariable).setDuration(0).start()
    }
}
