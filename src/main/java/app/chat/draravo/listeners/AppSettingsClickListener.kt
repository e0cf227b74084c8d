/*
 * Click handler for a two-action dialog button that opens the system app details settings screen
 * for the package com.norsalor.altmessenger.
 */
package app.chat.draravo.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import app.dialog.GenericTwoActionDialog
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class AppSettingsClickListener(private val botActivity: BotActivity,
                               private val genericTwoActionDialog: GenericTwoActionDialog)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        // The package name is written into the URI rather than read from the context, so the
        // screen opened is always for that package.
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.norsalor.altmessenger"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        botActivity.context.startActivity(intent)
        // The dialog is dismissed only after the settings screen has been launched.
        genericTwoActionDialog.dismiss()
    }

}
