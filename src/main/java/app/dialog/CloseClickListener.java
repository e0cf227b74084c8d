/*
 * Dismisses the held appreciation preview dialog when the close icon is tapped; it does not notify
 * the listener.
 */
package app.dialog;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener{

    public final AppreciationPreviewDialog dialog;

    public CloseClickListener(final AppreciationPreviewDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {

        dialog.dismiss();
    }
}
