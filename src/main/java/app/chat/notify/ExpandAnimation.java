/*
 * Grows a view's height from zero toward targetHeight by rewriting its layout params on each
 * frame.
 */
package app.chat.notify;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {
    public final View view;
    public final int targetHeight;

    public ExpandAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // -2 is WRAP_CONTENT, so the last frame lets the view take its natural height; at 0.5 with
        // targetHeight 200 the height is 100.
        int newHeight = interpolatedTime == 1.0F ? -2 : (int) (targetHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }
}
