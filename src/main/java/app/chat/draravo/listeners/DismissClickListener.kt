/*
 * Click handler whose only effect is dismissing the two-action dialog it was built with.
 */
package app.chat.draravo.listeners

import android.view.View
import app.dialog.GenericTwoActionDialog

class DismissClickListener(private val genericTwoActionDialog: GenericTwoActionDialog): View.OnClickListener {

    override fun onClick(v: View?) {
        genericTwoActionDialog.dismiss()

    }

}
