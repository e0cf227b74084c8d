/*
 * Handles clicks from the settings rows, picking a branch from the source code given at
 * construction. settingsActivity is declared as Any and cast to SettingsActivity inside each
 * branch, so any other object fails with ClassCastException only when a click happens. The DND
 * branch reads the stored flags and either calls the presenter right away or shows a DndDialog.
 * The language branch starts LanguageActivity. The password branch starts ChangePasswordActivity
 * for a result, which SettingsActivity handles.
 */
package com.norsalor.altmessenger.ui.dashboard.settings

import android.content.Intent
import android.view.View
import app.config.UserConfigManager
import app.dialog.DndDialog
import settings.language.LanguageDialogListener
import settings.language.LanguagePresenter
import app.util.Analytics
import com.norsalor.altmessenger.ui.dashboard.settings.language.LanguageActivity
import com.norsalor.altmessenger.ui.login.ChangePasswordActivity

// source: 0 = do-not-disturb switch, 1 = change language, 2 = change password
class SettingsClickListener(private val source: Int, private val settingsActivity: Any) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when(source) {
            0 -> {
                val activity = settingsActivity as SettingsActivity
                // The DND state is read once before branching, and the analytics event is logged
                // on every tap, whichever branch follows.
                val isDndActivated = activity.presenter.dataManager!!.isDndActive()
                val presenter = activity.presenter
                Analytics.logEvent(activity.context, "Do_Not_Disturb_Event", UserConfigManager.loginStatus.toString(), UserConfigManager.username)
                if (isDndActivated) {
                    // If DND is active, the presenter call goes out with false and no dialog is
                    // shown.
                    LanguagePresenter.updateLanguageRemotely(presenter, false)
                } else {
                    if (activity.presenter.dataManager!!.isDndDonotAskAgain()) {
                        // If DND is inactive and the do-not-ask flag is stored, the dialog is
                        // skipped and true is passed at once.
                        LanguagePresenter.updateLanguageRemotely(presenter, true)
                    } else {
                        // Otherwise the dialog is stored in the activity's dndDialog field, and
                        // its LanguageDialogListener receives the activity.
                        activity.dndDialog = DndDialog(activity.context, LanguageDialogListener(activity))
                        activity.dndDialog.show()
                    }
                }
            }
            1 -> {
                val activity = settingsActivity as SettingsActivity
                val intent = Intent(activity.context, LanguageActivity::class.java)
                activity.startActivity(intent)
            }
            2 -> {
                val activity = settingsActivity as SettingsActivity
                val intent = Intent(activity.context, ChangePasswordActivity::class.java).apply {
                    // Sends only the nickname's first word, so "a b" becomes "a". A nickname
                    // without spaces is sent whole, and a null nickname puts a null extra.
                    putExtra("UsernameParameter", UserConfigManager.nickname?.substringBefore(" "))
                    putExtra("IsForUpdatePassword", true)
                }
                // Request code 1007 must match the check in SettingsActivity.onActivityResult,
                // which logs out on RESULT_OK.
                activity.startActivityForResult(intent, 1007)
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
