/*
 * Handles a tap on the update button for FORCE and PASSIVE types. It casts the dialog's listener
 * to PlayStoreRedirectCallback and reports true.
 */
package app.dialog;

import android.view.View;

import app.search.PlayStoreRedirectCallback;

public final class ForceUpdateClickListener implements View.OnClickListener {

	public final AppUpdateDialog dialog;

	public ForceUpdateClickListener(final AppUpdateDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {

		((PlayStoreRedirectCallback) dialog.listener).onUpdateChoice(true);
	}
}
