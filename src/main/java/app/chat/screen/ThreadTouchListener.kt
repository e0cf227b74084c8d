/*
 * Turns a finger lift on the view it is attached to into focus on the message input. Attachment
 * options are hidden, showError is called, the soft keyboard is requested, swipe-to-refresh is
 * turned off and the input receives a click. Every event is consumed.
 */
package app.chat.screen

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class ThreadTouchListener(
    private val activity: ThreadActivity
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        Logger.debug("Event action " + event.action)
        // Only ACTION_UP acts; down and move events are logged and consumed without effect.
        if (event.action == MotionEvent.ACTION_UP) {
            activity.hideAttachmentOptionsIfShown()
            activity.showError()
            activity.getSystemService(Context.INPUT_METHOD_SERVICE).let {
                it as InputMethodManager
                // SHOW_IMPLICIT requests the keyboard without forcing it, and the input then takes
                // focus as if it had been touched.
                it.showSoftInput(activity.etMessage, InputMethodManager.SHOW_IMPLICIT)
                activity.etMessage.requestFocusFromTouch()
            }
            // Disabled only when currently enabled; this listener never re-enables it.
            if (activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isEnabled) {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isEnabled = false
            }
            // The click is explicit because this listener consumes the touch, so the view's own
            // touch handling does not produce one.
            activity.etMessage.performClick()
        }
        // Returning true consumes every event, so the view's own onTouchEvent does not run.
        return true
    }
}
