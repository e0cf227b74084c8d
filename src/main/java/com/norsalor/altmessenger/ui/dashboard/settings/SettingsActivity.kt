/*
 * Builds the settings screen and answers the presenter's callbacks. Setup sets the toolbar, shows
 * the language row only when UserConfigManager.autoSaveEnabled is set, and fills in the saved
 * language. It wires the do-not-disturb switch, language row and password row to
 * SettingsClickListener, and the logout row to a confirm dialog. The presenter is created in
 * onSessionReady and read by setup, the click handlers and the lifecycle methods. As the
 * LanguageView, this activity takes refreshDndSwitch, navigateToLogin and showError calls. A
 * successful password change coming back with code 1007 triggers a logout.
 */
package com.norsalor.altmessenger.ui.dashboard.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import app.config.UserConfigManager
import app.connection.getSavedLanguage
import app.network.ApiServiceProvider
import app.dialog.DndDialog
import settings.language.LanguagePresenter
import settings.language.LanguageView
import app.util.AppUtils
import app.util.Analytics
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.LoginMethod
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.splash.SplashActivity

class SettingsActivity : BaseActivity(), LanguageView {

    /**
     * Bound in prepareAndBindPresenter; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LanguagePresenter
    lateinit var context: Context
    /**
     * Set by SettingsClickListener only when it shows the DND dialog; stays uninitialized until
     * then.
     */
    lateinit var dndDialog: DndDialog

    /**
     * Reads presenter.dataManager further down, so the presenter must already be bound when this
     * runs.
     */
    override fun setupSession(savedInstanceState: Bundle?, args: Intent?) {
        super.setupSession(savedInstanceState, args)
        context = this
        setToolbarTitle(getString(R.string.action_settings))
        showHomeAsUp()
        hideProgress()
        if (UserConfigManager.autoSaveEnabled) {
            findViewById<LinearLayout>(R.id.layoutChangeLang).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutChangeLang).visibility = View.GONE
        }
        val language = getSavedLanguage(context)
        val tvLanguage =  findViewById<TextView>(R.id.tvLanguage)
        tvLanguage.text = language.toString()
        // A click listener, not a checked-change listener, so only user taps reach the DND logic
        // and programmatic isChecked updates do not.
        findViewById<Switch>(R.id.switchDnd).setOnClickListener(SettingsClickListener(0, this))
        findViewById<TextView>(R.id.tvLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logout needs the network, so an offline user gets a toast and no confirm dialog.
                if (!NetworkUtil.isConnected()) {
                    showError(getString(R.string.no_internet_connection))
                } else {
                    AlertDialog.Builder(context).setMessage(getString(R.string.logout_popup_msg))
                        .setPositiveButton(getString(R.string.logout), object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                                presenter.logout()
                            }
                        }).setNegativeButton(getString(R.string.cancel), DismissDialogListener)
                        .create().show()
                }
            }
        })
        findViewById<LinearLayout>(R.id.layoutChangeLang).setOnClickListener(SettingsClickListener(1, this))
        // Accounts signed in through OKTA or SAML get no password row; every other login method
        // gets it, wired to source 2.
        if(presenter.dataManager!!.getLoginMethod() == LoginMethod.OKTA || presenter.dataManager!!.getLoginMethod() == LoginMethod.SAML) {
            findViewById<LinearLayout>(R.id.layoutChangePwd).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layoutChangePwd).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutChangePwd).setOnClickListener(SettingsClickListener(2, this))
        }
    }


    override fun getLayoutResId(): Int = R.layout.activity_settings

    override fun onSessionReady() {
        prepareAndBindPresenter()
    }

    private fun prepareAndBindPresenter() {
        val appComponent = getAppComponent()
        // appData, preferences and dataManager all receive the same getSettings() object.
        appData = appComponent.getSettings()

        presenter = LanguagePresenter(appComponent.getContext()).apply {
            view = this@SettingsActivity
            preferences = appComponent.getSettings()
            dataManager = appComponent.getSettings()
        }
    }

    override fun refreshDndSwitch() {
        // Syncs the switch with the stored DND flag, and does nothing if the current layout has no
        // switchDnd view.
        if(findViewById<Switch>(R.id.switchDnd) != null) {
            findViewById<Switch>(R.id.switchDnd).isChecked = presenter.dataManager!!.isDndActive()
        }
    }

    override fun navigateToLogin() {
        // Clears per-user state before leaving: notifications, all WorkManager jobs, contact sync,
        // user config and the cached API clients.
        cancelNotifications()
        WorkManager.getInstance(context).cancelAllWork()
        AppUtils.stopContactSync(context)
        UserConfigManager.clearConfig()
        ApiServiceProvider.networkApi = null
        ApiServiceProvider.fileUploadApi = null
        val intent = Intent(context, SplashActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK empties the back stack, so Back cannot return to this
        // signed-out screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun showError(string: String?) {
        AppUtils.showToast(context, string)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The password was changed, so the user has to sign in again
        if (resultCode == Activity.RESULT_OK && requestCode == 1007) {
            // 1007 is the request code SettingsClickListener uses when it opens
            // ChangePasswordActivity.
            presenter.logout()
        }
    }

    override fun onDestroy() {
        // Disposes the presenter's subscriptions before the base class tears down.
        presenter.clearDisposables()
        super.onDestroy()
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }

    override fun onStart() {
        super.onStart()
        Analytics.logScreen(this@SettingsActivity, "User_Profile_Settings")
    }

    override fun onStop() {
        // Runs on every stop, so it happens each time the screen leaves view, not only at destroy.
        presenter.disposeUpdate()
        super.onStop()
    }
}
