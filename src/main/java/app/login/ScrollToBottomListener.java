package app.login;

import android.view.View;

import com.norsalor.altmessenger.ui.login.LoginActivity;

public class ScrollToBottomListener implements View.OnClickListener
{
    public final LoginActivity activity;

    public ScrollToBottomListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
                // Targets y equal to the content's bottom; ScrollView clamps any target at the
                // content end.
                activity.scrollView.smoothScrollTo(0, activity.scrollView.getChildAt(0).getBottom());

    }
}
