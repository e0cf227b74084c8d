/*
 * Opens the location screen's search field once an animation finishes, by expanding the activity's
 * search menu item.
 */
package app.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norsalor.altmessenger.ui.location.LocationActivity;

public class ExpandActionAnimatorListener extends AnimatorListenerAdapter {
    public final LocationActivity activity;

    public ExpandActionAnimatorListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // searchMenuItem must already be set on the activity when the animation ends.
        this.activity.searchMenuItem.expandActionView();
    }
}
