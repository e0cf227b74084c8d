/*
 * Shrinks a view's height linearly from initialHeight to nothing and then hides it.
 */
package app.chat.screen

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(
    private val view: View,
    private val initialHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The last frame sets GONE instead of a zero height, so the view leaves the layout; its
        // layout height keeps the value from the previous frame.
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            // Example: initialHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
            layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    /**
     * Returning true tells the animation framework that this animation changes the view's bounds.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }
}
