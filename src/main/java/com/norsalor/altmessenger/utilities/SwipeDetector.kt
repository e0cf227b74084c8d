package com.norsalor.altmessenger.utilities

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that reports a swipe over its view to the SwipeListener. The direction comes
 * from the longer axis of the move between touch down and touch up; moves shorter than
 * MIN_DISTANCE pixels are not swipes.
 */
class SwipeDetector(private val listener: SwipeListener) : View.OnTouchListener {

    enum class SwipeTypeEnum {
        RIGHT_TO_LEFT, LEFT_TO_RIGHT, TOP_TO_BOTTOM, BOTTOM_TO_TOP
    }

    interface SwipeListener {
        fun onSwipe(view: View, swipeType: SwipeTypeEnum)
    }

    private var downX = 0f
    private var downY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                return true
            }
            MotionEvent.ACTION_UP -> {
                val deltaX = event.x - downX
                val deltaY = event.y - downY
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        listener.onSwipe(view, if (deltaX < 0) SwipeTypeEnum.RIGHT_TO_LEFT else SwipeTypeEnum.LEFT_TO_RIGHT)
                        return true
                    }
                } else if (Math.abs(deltaY) > MIN_DISTANCE) {
                    listener.onSwipe(view, if (deltaY < 0) SwipeTypeEnum.BOTTOM_TO_TOP else SwipeTypeEnum.TOP_TO_BOTTOM)
                    return true
                }
            }
        }
        return false
    }

    companion object {
        const val MIN_DISTANCE = 100
    }
}
