/*
 * KickUserDialog listener that only keeps the activity it was given; it declares no methods of its
 * own.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.dialog.KickUserDialog;

public final class ConnectionDialogCallback implements KickUserDialog.KickUserListener {
    public final BaseActivity activity;

    public ConnectionDialogCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
