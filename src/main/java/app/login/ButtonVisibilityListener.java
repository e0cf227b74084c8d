/*
 * Shows or hides the login screen's view-more button on each scroll, hiding it once the bottom of
 * the scroll view's last child is in view.
 */
package app.login;

import android.view.View;
import android.view.ViewTreeObserver;

import com.norsalor.altmessenger.ui.login.LoginActivity;

public class ButtonVisibilityListener implements ViewTreeObserver.OnScrollChangedListener
{
    public final LoginActivity activity;

    public ButtonVisibilityListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged()
    {
        View view = activity.scrollView.getChildAt(activity.scrollView.getChildCount() - 1);

        // Content height still below the viewport: child bottom 2000, height 800 and scrollY 1200
        // give 0, which hides the button; scrollY 500 gives 700, which shows it.
        int diff = (view.getBottom() - (activity.scrollView.getHeight() + activity.scrollView.getScrollY()));


        // A viewport taller than its content has nothing to scroll, so the button is hidden in
        // that case too.
        if (diff == 0 || (activity.scrollView.getHeight() > view.getBottom())) {
            activity.btnViewMore.setVisibility(View.GONE);
        } else {

            activity.btnViewMore.setVisibility(View.VISIBLE);


        }
    }
}
