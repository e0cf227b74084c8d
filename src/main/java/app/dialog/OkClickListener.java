/*
 * Handles a tap on the button relabelled OK for update types other than FORCE and PASSIVE. It
 * casts the dialog's listener to PlayStoreRedirectCallback and reports false.
 */
package app.dialog;

import android.view.View;

import app.search.PlayStoreRedirectCallback;

public final class OkClickListener implements View.OnClickListener {

    public final AppUpdateDialog dialog;

    public OkClickListener(final AppUpdateDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {

        ((PlayStoreRedirectCallback) dialog.listener).onUpdateChoice(false);
    }
}
