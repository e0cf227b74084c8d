/*
 * When the finger lifts off the chat view, closes the attachment panel and any action mode. It
 * then raises the soft keyboard, focuses and clicks the message input, and disables
 * pull-to-refresh. The listener returns true for every event, including down and move, so it
 * consumes all touches on the view.
 */
package app.chat.listeners

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class ChatTouchListener(private val activity: ChatActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        Logger.debug("ChatActivity", "Event action " + event.action)
        if (event.action == MotionEvent.ACTION_UP) {
            val isAttachmentPanelOpen = ChatActivity.chatWindowOpen
            activity.hideAttachmentPanel()
            activity.finishActionMode()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_IMPLICIT asks for the keyboard as a soft request, made before focus is
            // requested on the next line.
            imm.showSoftInput(ChatActivity.getMessageInput(activity), InputMethodManager.SHOW_IMPLICIT)
            ChatActivity.getMessageInput(activity).requestFocusFromTouch()
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            // Pull-to-refresh stays off after this, and nothing in this listener turns it back on.
            refresh.isEnabled = false
            ChatActivity.getMessageInput(activity).performClick()

        }
        return true
    }
}
