/*
 * Opens the system app-details settings screen for this app's package, then dismisses the
 * two-action dialog whose button was clicked.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.dialog.GenericTwoActionDialog

class OpenAppSettingsClickListener(private val context: Context,
                                   private val genericTwoActionDialog: GenericTwoActionDialog)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.norsalor.altmessenger"))
        // The context may be any Context, not only an Activity, and starting an activity from a
        // non-Activity context requires the new-task flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        genericTwoActionDialog.dismiss()
    }

}
