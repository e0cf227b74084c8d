/*
 * Shrinks a view's height from targetHeight to zero by rewriting its layout params on each frame,
 * and hides it on the last frame.
 */
package app.chat.notify;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CollapseAnimation extends Animation {
    public final View view;
    public final int targetHeight;

    public CollapseAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1.0F) {
            // 8 is View.GONE, so at the end the view leaves the layout instead of keeping a
            // zero-height box.
            view.setVisibility(8);
        } else {
            // With targetHeight 200 and interpolatedTime 0.25, the height becomes 200 - 50 = 150.
            view.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }
    }
}
