/*
 * Handles a tap on the later button, shown only for PASSIVE updates. It casts the dialog's
 * listener to PlayStoreRedirectCallback and reports false.
 */
package app.dialog;

import android.view.View;

import app.search.PlayStoreRedirectCallback;

public final class LaterClickListener implements View.OnClickListener {


    public final AppUpdateDialog dialog;

    public LaterClickListener(final AppUpdateDialog dialog) {

        this.dialog = dialog;
    }


    @Override
    public void onClick(final View v) {

        ((PlayStoreRedirectCallback) dialog.listener).onUpdateChoice(false);
    }
}
