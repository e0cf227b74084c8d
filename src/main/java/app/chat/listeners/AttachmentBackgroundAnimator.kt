/*
 * Applies each animated value from a ValueAnimator as the background colour of the attachment
 * layout in ChatActivity.
 */
package app.chat.listeners

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class AttachmentBackgroundAnimator(
    private val chatActivity: ChatActivity
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values and the layout must exist in the activity, or the
        // cast or !! throws.
        chatActivity.findViewById<LinearLayout?>(R.id.layoutAttachmentZippiParent)!!
            .setBackgroundColor(animation.animatedValue as Int)
    }
}
