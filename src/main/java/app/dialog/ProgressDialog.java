package app.dialog;

import android.content.Context;

/**
 * Modal spinner shown while work runs; BaseFragment and BaseActivity show and dismiss it.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
