/*
 * Shared touch listener that asks the touched view's parent to stop intercepting the gesture, then
 * returns false so the view still handles the touch itself.
 */
package com.norsalor.altmessenger.ui.chat.group.poll

import android.view.MotionEvent
import android.view.View

class ParentTouchBlocker : View.OnTouchListener {
    companion object {
        private val parentTouchBlocker: ParentTouchBlocker =
            ParentTouchBlocker()

        fun getInstance(): ParentTouchBlocker {
            return parentTouchBlocker
        }
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
