/*
 * Forwards a tap on the DND dialog's close icon to the dialog's listener as onClose; it does not
 * dismiss the dialog.
 */
package app.dialog;

import android.view.View;

public final class DndCloseClickListener implements View.OnClickListener
{
	public final DndDialog dialog;

	public DndCloseClickListener(final DndDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view)
	{
		dialog.listener.onClose();
	}
}
