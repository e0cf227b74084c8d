/*
 * Estimates on each global layout pass whether the soft keyboard is open. While it is, the bottom
 * buttons_layout is hidden, and it is shown again once the keyboard closes. Any exception is
 * printed and ignored.
 */
package app.createpoll.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.poll.CreatePollActivity

class KeypadLayoutListener(private val activity: CreatePollActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            val context: Context? = activity.findViewById<ScrollView>(R.id.svCreatePoll).context
            if (context != null) {
                val visibleFrame = Rect()
                val contentView: View = activity.findViewById<ScrollView>(R.id.svCreatePoll)
                contentView.getWindowVisibleDisplayFrame(visibleFrame)
                val mainTextView: View = activity.findViewById<ScrollView>(R.id.svCreatePoll)
                // The part of the root view's height below the visible window frame, taken as the
                // keyboard height.
                val heightDiff = mainTextView.rootView.height - visibleFrame.bottom
                Logger.d(CreatePollActivity::class.java.simpleName, "keypadHeight = $heightDiff")
                // The keyboard counts as open when the gap exceeds 15% of the root height. With a
                // 2000 px root, a frame bottom of 1200 gives 800 > 300 and hides the buttons,
                // while 1950 gives 50 and shows them.
                if (heightDiff > 0.15 * mainTextView.rootView.height) {
                    Logger.log(CreatePollActivity::class.java.simpleName, "keypad opened")
                    activity.findViewById<ConstraintLayout>(R.id.buttons_layout).visibility = View.GONE
                } else {
                    Logger.log(CreatePollActivity::class.java.simpleName, "keypad closed")
                    activity.findViewById<ConstraintLayout>(R.id.buttons_layout).visibility = View.VISIBLE
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
