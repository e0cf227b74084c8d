package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Feedback prompt an activity may hold beside its NPS dialog (BaseActivity.feedbackDialog).
 */
public class FeedbackDialog extends AlertDialog {

    public FeedbackDialog(Context context) {
        super(context);
    }
}
