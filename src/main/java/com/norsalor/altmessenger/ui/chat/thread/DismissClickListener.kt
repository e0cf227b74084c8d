/*
 * Wraps a GenericTwoActionDialog so that any view it is attached to dismisses that dialog when
 * clicked.
 */
package com.norsalor.altmessenger.ui.chat.thread

import android.view.View
import app.dialog.GenericTwoActionDialog

class DismissClickListener(private val dialog: GenericTwoActionDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
