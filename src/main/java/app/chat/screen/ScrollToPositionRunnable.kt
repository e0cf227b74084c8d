/*
 * Smoothly scrolls the activity's list to a fixed position. It retargets the activity's shared
 * itemDecoration scroller and then starts it.
 */
package app.chat.screen

import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

internal class ScrollToPositionRunnable(
    private val activity: ThreadActivity,
    private val position: Int
) : Runnable {

    override fun run() {
        activity.layoutManager?.startSmoothScroll(activity.itemDecoration.apply {
            this?.targetPosition = position
        })
    }
}
