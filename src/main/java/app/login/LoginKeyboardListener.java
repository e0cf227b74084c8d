package app.login;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.norsalor.altmessenger.ui.login.LoginActivity;

public final class LoginKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoginActivity activity;

    public LoginKeyboardListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        LoginActivity activity = this.activity;
        // A layout callback can arrive before the scroll view is set or after it has no context,
        // so both are checked before any measuring.
        if (activity.scrollView != null) {
            if (activity.scrollView.getContext() != null) {
                Rect r = new Rect();
                activity.scrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.scrollView.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: a screen height of 2000 and r.bottom of 1200 give 800, above the 300
                // threshold, so the keyboard counts as open; r.bottom 1900 gives 100, so it counts
                // as closed.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    activity.btnViewMore.setVisibility(View.GONE);
                    if (activity.copyrightTextView.getVisibility() == View.VISIBLE)
                        activity.copyrightTextView.setVisibility(View.GONE);
                }


                else {
                    // keyboard is closed

                    ScrollView scrollView = activity.scrollView;
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                    int diff = (view.getBottom() - (activity.scrollView.getHeight() + activity.scrollView.getScrollY()));


                    if (diff == 0 || (activity.scrollView.getHeight() > view.getBottom())) {
                        activity.btnViewMore.setVisibility(View.GONE);
                    } else {

                        activity.btnViewMore.setVisibility(View.VISIBLE);


                    }

                    if (activity.copyrightTextView.getVisibility() == View.GONE)
                        activity.handler.postDelayed(activity.showCopyrightTask, 300L);
                }
            }
        }
    }
}
