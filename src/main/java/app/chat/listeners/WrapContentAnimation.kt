/*
 * Grows a view from zero height toward targetHeight, then sets WRAP_CONTENT on the final frame so
 * the view settles at its natural size.
 */
package app.chat.listeners

import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation

class WrapContentAnimation(private val view: View, private val targetHeight: Int) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        val viewHeight =
            if (interpolatedTime == 1f)
                // WindowManager.LayoutParams inherits WRAP_CONTENT from ViewGroup.LayoutParams, so
                // this is the same constant ExpandAnimation uses.
                WindowManager.LayoutParams.WRAP_CONTENT
            else
                (targetHeight * interpolatedTime).toInt()
        view.layoutParams.height = viewHeight
        view.requestLayout()
    }

    override fun willChangeBounds() = true
}
