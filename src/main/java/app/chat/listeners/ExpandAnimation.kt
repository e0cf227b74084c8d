/*
 * Grows a view's height from zero toward targetHeight as the animation runs, then sets it to
 * WRAP_CONTENT on the final frame.
 */
package app.chat.listeners

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(private val view: View, private val targetHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        // With targetHeight 200 and interpolatedTime 0.5, the height is 100; only at exactly 1
        // does it become WRAP_CONTENT.
        val viewHeight =
            if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
        view.layoutParams.height = viewHeight
        view.requestLayout()
    }

    override fun willChangeBounds() = true
}
