/*
 * Smooth-scrolls the chat list to a fixed position when run, so it can be posted for later.
 */
package app.chat.listeners

import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class ScrollToPositionRunnable(
    private val chatActivity: ChatActivity,
    private val position: Int
) : Runnable {

    override fun run() {
        // Nothing happens while layoutManager is null.
        chatActivity.layoutManager?.apply {
            val smoothScroller = chatActivity.itemDecoration
            // The target must be set before startSmoothScroll, which reads it.
            smoothScroller?.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
