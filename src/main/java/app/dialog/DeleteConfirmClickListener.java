/*
 * Forwards a tap on the delete dialog's positive button to the dialog's listener as onConfirm;
 * dismissing is left to that listener.
 */
package app.dialog;

import android.view.View;

public final class DeleteConfirmClickListener implements View.OnClickListener
{
	public final DeleteChatDialog dialog;

	public DeleteConfirmClickListener(final DeleteChatDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v)
	{
		dialog.listener.onConfirm();
	}
}
