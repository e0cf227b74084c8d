/*
 * A stateless show listener that opens a bottom-sheet dialog fully expanded instead of collapsed.
 */
package app.dialog

import android.content.DialogInterface
import android.view.View
import com.norsalor.altmessenger.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

object ExpandOnShowListener : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        // The dialog must be a BottomSheetDialog with the standard sheet container, or the cast or
        // the non-null assertion throws.
        val sheetBehavior =
            BottomSheetBehavior.from((dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)!!)
                .apply { state = BottomSheetBehavior.STATE_EXPANDED }
    }
}
