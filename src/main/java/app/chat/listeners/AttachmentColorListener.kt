/*
 * Applies each frame of a color ValueAnimator to the background of the attachment panel's parent
 * layout, so the animator must produce Int color values.
 */
package app.chat.listeners

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class AttachmentColorListener(private val activity: ChatActivity): ValueAnimator.AnimatorUpdateListener {
    // Gets called on every update in loop
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The view is looked up again on every frame instead of being held by the listener.
        activity.findViewById<LinearLayout>(R.id.layoutAttachmentZippiParent)
                .setBackgroundColor(animator.animatedValue as Int)
    }
}
