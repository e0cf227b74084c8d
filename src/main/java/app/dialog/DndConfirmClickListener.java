/*
 * Reports a tap on the DND dialog's positive button to its listener. It passes whether the
 * checkbox is checked at the moment of the tap, not when the listener was built.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;

public final class DndConfirmClickListener implements View.OnClickListener
{
	public final DndDialog dialog;
	
	public final CheckBox checkBox;

	public DndConfirmClickListener(final DndDialog dialog, final CheckBox checkBox)
	{
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(final View v)
	{
		dialog.listener.onConfirm(checkBox.isChecked());

	}
}
