/*
 * A non-cancelable alert dialog that shows an optional message and passes the user's yes or cancel
 * choice to a single boolean callback.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.util.AppUtils
import com.norsalor.altmessenger.R

class ChangeLanguageDialog(context: Context, val message: String, val listener: ConfirmListener) :
    AlertDialog(context) {


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_language)
        setCancelable(false)
        // A blank message leaves whatever text the layout already defines for tvMessage.
        if (AppUtils.isNotBlank(message)){
            findViewById<TextView>(R.id.tvMessage).text = message
        }
        // Neither click handler dismisses the dialog, and back cannot cancel it, so closing it is
        // up to the listener.
        this.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            listener.onConfirm(false)
        }

        this.findViewById<Button>(R.id.btnYes).setOnClickListener {
            listener.onConfirm(true)
        }

    }

    interface ConfirmListener {
        fun onConfirm(confirmed: Boolean)
    }
}
