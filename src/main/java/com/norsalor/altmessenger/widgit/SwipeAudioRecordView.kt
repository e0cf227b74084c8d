/*
 * An image view that reports a press-and-release gesture to a SwipeListener: the press fires
 * onPress and stamps the time, and release or cancel fires exactly one of onTooShort, onTap or
 * onSlideCancel, checked in that order, so a quick release counts as too short however far the
 * finger moved.
 */
package com.norsalor.altmessenger.widgit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.Logger
import kotlin.math.abs

class SwipeAudioRecordView(context: Context, attrs: AttributeSet?): AppCompatImageView(context, attrs, 0), View.OnTouchListener {

    var downRawX = 0f
    var downRawY = 0f

    var deltaX = 0f
    var deltaY = 0f
    /**
     * Must be assigned before the first touch, or the press throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: SwipeListener
    var downTime = 0L

    init {
        setOnTouchListener(this)

    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY

                deltaX = view.x - downRawX
                deltaY = view.y - downRawY
                Logger.v("SwipeAudioRecordView", "DOWN -- downRawX - $downRawX, downRawY - $downRawY, dX - $deltaX, dY - $deltaY")
                listener.onPress()
                downTime = System.currentTimeMillis()
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are consumed so the view keeps receiving the rest of the gesture.
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                 val upDX = event.rawX - downRawX
                 val upDY = event.rawY - downRawY
                 Logger.v("SwipeAudioRecordView", "upDx - $upDX, upDY - $upDY -- ${view.translationX}")

                 val currentTimeMillis = System.currentTimeMillis()
                 // Released within about a second of the press
                 if (downTime > (currentTimeMillis - 1000 + 1)) {
                     listener.onTooShort()
                 } else if (abs(upDX) < 100 && abs(upDY) < 100) {
                     listener.onTap()
                } else {
                    listener.onSlideCancel()
                }
                true
            }
            else -> false
        }
    }


    interface SwipeListener{
        fun onPress()
        fun onSlideCancel()
        fun onTap()
        fun onTooShort()
    }
}
