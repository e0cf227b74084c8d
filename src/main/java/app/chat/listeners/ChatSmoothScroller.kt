/*
 * Smooth scroller for the chat list that aligns the target item with the start of the list.
 */
package app.chat.listeners

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class ChatSmoothScroller : LinearSmoothScroller {

    constructor(activity: ChatActivity, context: Context) : super(context)

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
