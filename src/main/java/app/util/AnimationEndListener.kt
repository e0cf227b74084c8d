package app.util

import android.animation.Animator

/**
 * Animator listener for callers that only care about the end of an animation: start, cancel and
 * repeat do nothing, and subclasses override onAnimationEnd.
 */
abstract class AnimationEndListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
