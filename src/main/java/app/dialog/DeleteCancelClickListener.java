/*
 * Forwards a tap on the delete dialog's negative button to the dialog's listener as onCancel; the
 * dialog itself is not dismissed here.
 */
package app.dialog;

import android.view.View;

public final class DeleteCancelClickListener implements View.OnClickListener
{
	public final DeleteChatDialog dialog;

	public DeleteCancelClickListener(final DeleteChatDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v)
	{
		dialog.listener.onCancel();
	}
}
