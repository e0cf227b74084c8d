/*
 * A smooth scroller whose vertical snap preference is -1, LinearSmoothScroller's SNAP_TO_START, so
 * the target row aligns to the top; the ThreadActivity argument is not used.
 */
package app.chat.screen

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class ThreadLayoutManager(threadActivity: ThreadActivity, context: Context)
    : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return  -1
    }
}
