/*
 * A click listener that dismisses the dialog it was given at construction, and keeps that dialog
 * for as long as the listener lives.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup

import android.view.View
import app.dialog.GenericTwoActionDialog

class CloseDialogListener(dialog: GenericTwoActionDialog) : View.OnClickListener {
    private val groupDiscardDialog : GenericTwoActionDialog
    override fun onClick(view: View) {
        groupDiscardDialog.dismiss()
    }

    init {
        groupDiscardDialog = dialog
    }
}
