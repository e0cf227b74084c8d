/*
 * Grows a view's height from zero toward targetHeight as the animation runs, then hands the height
 * back to WRAP_CONTENT.
 */
package app.chat.screen

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class AttachmentExpandAnimation(
    private val view: View,
    private val targetHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Same as ExpandAnimation. For example, 400 at 0.25 gives 100, and the final frame becomes
        // WRAP_CONTENT.
        view.layoutParams.height =
            if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
            else (targetHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

    /**
     * True declares that this animation changes the view's bounds, not only how it is drawn.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }
}
