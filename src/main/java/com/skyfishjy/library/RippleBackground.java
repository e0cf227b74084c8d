// Stand-in for com.skyfishjy.library.RippleBackground (skyfishjy android-ripple-background, not in
// the local repository). Written from the app's callers: startRippleAnimation and
// stopRippleAnimation around the listening state of the bot screen. The stand-in pulses its own
// scale and alpha while the animation runs.
package com.skyfishjy.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Inflatable from layout XML or built in code; the constructors add nothing beyond what
 * RelativeLayout does.
 */
public class RippleBackground extends RelativeLayout {

    /**
     * Null before the first start and after each stop; only stopRippleAnimation ends it.
     */
    private AnimatorSet animatorSet;
    private boolean animationRunning = false;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRippleAnimation() {
        // Ignoring a start while running keeps a second set of animators off the same properties.
        if (animationRunning) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.6f);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY, alpha}) {
            // Infinite repeats in reverse swing each property to its target and back (scale 1.0 to
            // 1.2, alpha 1.0 to 0.6), 1500 ms per half-swing, until the set is ended.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
        animationRunning = true;
    }

    public void stopRippleAnimation() {
        if (animationRunning && animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
        }
        animationRunning = false;
        // These resets put the view back to scale 1 and alpha 1 whatever value end() left. They
        // run even when no animation was running.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setAlpha(1.0f);
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }
}
