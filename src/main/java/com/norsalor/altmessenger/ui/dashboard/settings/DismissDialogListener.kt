/*
 * Shared click listener that only dismisses the dialog it was clicked in.
 */
package com.norsalor.altmessenger.ui.dashboard.settings

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
