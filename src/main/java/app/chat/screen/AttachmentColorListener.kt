/*
 * Applies each frame of a color ValueAnimator as the background of the attachment layout found in
 * the given ThreadActivity.
 */
package app.chat.screen

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

internal class AttachmentColorListener(private val threadActivity: ThreadActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layout: LinearLayout? = threadActivity.findViewById(R.id.layoutAttachmentZippi)
        // The animator must yield Int color values, or this cast throws.
        layout!!.setBackgroundColor(animation.animatedValue as Int)
    }
}
