/*
 * Handles the confirm button of RadioButtonBottomSheet. It finds the selected index in the sheet's
 * itemsList, shows a toast if nothing is selected, and otherwise passes the index to the sheet's
 * listener and dismisses the sheet.
 */
package app.ui.radiobutton

import android.view.View
import android.widget.Toast
import app.util.Logger

class ConfirmClickListener(private val sheet: RadioButtonBottomSheet) : View.OnClickListener {
    override fun onClick(view: View?) {
        var selectedItemPosition = -1
            // If several items were marked, the last one would win; onOptionSelected keeps at most
            // one marked.
            sheet.itemsList.forEachIndexed { index, item ->
            if (item.selected) {
                selectedItemPosition = index
            }
        }
        if (selectedItemPosition < 0) {
            Toast.makeText(sheet.requireContext(), "Please select at least one option!", Toast.LENGTH_SHORT).show()
        } else {
            sheet.listener?.onSelected(selectedItemPosition)
            Logger.log(
                RadioButtonBottomSheet.TAG,
                "Listener is false = ${sheet.listener == null}"
            )
            sheet.dismiss()
        }
    }
}
