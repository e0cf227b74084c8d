/*
 * Shows a non-cancelable dialog with a heading, an optional message and up to two text buttons.
 * Only heading and message come through the constructors. The button texts and listeners are
 * public fields that must be assigned before show triggers onCreate, because onCreate reads them
 * once. The view fields are null until onCreate runs.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norsalor.altmessenger.R;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog with maximum two action buttons.
 */
public class GenericTwoActionDialog extends AppCompatDialog
{

    public String heading;

    public String message;

    public String positiveText;

    public View.OnClickListener positiveListener;

    public String negativeText;

    public View.OnClickListener negativeListener;

    /**
     * Assigned in onCreate so callers can change the views after the dialog is shown.
     */
    public TextView headingView;

    public TextView messageView;

    public TextView positiveButton;

    public TextView negativeButton;

    public GenericTwoActionDialog(@NonNull Context context, String heading)
    {
        super(context);
        this.heading = heading;
    }

    public GenericTwoActionDialog(@NonNull Context context, String heading, String message)
    {
        super(context);
        this.heading = heading;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_generic_max_two_action);
        setCancelable(false);

        headingView = findViewById(R.id.tvHeading);
        if (!TextUtils.isEmpty(heading))
        {
            headingView.setText(heading);
        }

        messageView = findViewById(R.id.tvMessage);
        // A null or empty message removes the view with GONE, so it leaves no blank space.
        if (TextUtils.isEmpty(message))
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        positiveButton = findViewById(R.id.tvDialogPositive);
        // With no positiveText the button keeps the layout's text, stays visible and gets no
        // listener.
        if (!TextUtils.isEmpty(positiveText))
        {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
        }

        negativeButton = findViewById(R.id.tvDialogNegative);
        // INVISIBLE, unlike GONE, keeps the negative button's space in the layout when there is no
        // negative text.
        if (TextUtils.isEmpty(negativeText))
        {
            negativeButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            // A null negativeListener leaves the visible button with no click action.
            negativeButton.setOnClickListener(negativeListener);
        }

    }

}
