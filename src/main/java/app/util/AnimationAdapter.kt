package app.util

import android.view.animation.Animation

/**
 * View-animation listener for callers that only care about some callbacks: start, end and repeat
 * do nothing, and subclasses override the ones they need (usually onAnimationEnd).
 */
abstract class AnimationAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
