/*
 * Shrinks a view from targetHeight to zero over the animation, then sets it GONE on the final
 * frame instead of leaving it at zero height.
 */
package app.chat.listeners

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class HideViewAnimation(private val view: View, private val targetHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            // With targetHeight 200 and interpolatedTime 0.25, the height is 200 - 50 = 150.
            val viewHeight = targetHeight - (targetHeight * interpolatedTime).toInt()
            view.layoutParams.height = viewHeight
            view.requestLayout()
        }
    }

    override fun willChangeBounds() = true
}
