/*
 * Paints the attachment layout of a ThreadActivity with each colour a ValueAnimator produces.
 */
package app.chat.screen

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class ColorAnimationListener(
    private val activity: ThreadActivity
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The view is looked up again on every frame, and animatedValue must be an Int, otherwise
        // the cast throws.
        activity.findViewById<LinearLayout>(R.id.layoutAttachmentZippi)
            .setBackgroundColor((animation.animatedValue) as Int)
    }
}
