/*
 * When an animation it is registered on ends, sets the given Lottie view to GONE so it leaves the
 * layout; the other callbacks come from AnimationEndListener.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup

import android.animation.Animator
import android.view.View
import app.util.AnimationEndListener
import com.airbnb.lottie.LottieAnimationView

class HideOnAnimationEndListener(private val view: LottieAnimationView) :
    AnimationEndListener() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
