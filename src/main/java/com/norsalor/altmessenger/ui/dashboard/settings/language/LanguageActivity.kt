/*
 * Lets the user pick the app language from a fixed list of four codes, asks for confirmation, and
 * sends the change to the server before switching the locale. Tapping a row marks it selected at
 * once. Cancelling the dialog, or the showLanguageError callback, moves the mark back to
 * currentLang through setSelectedByLangCode. onLanguageChanged applies the new locale and restarts
 * the process. presenter is lateinit and is read only in the confirm path, so onSessionReady must
 * have run before a change is confirmed.
 */
package com.norsalor.altmessenger.ui.dashboard.settings.language

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.connection.getSavedLanguage
import app.connection.updateLocale
import app.ui.listener.ItemClickListener
import settings.language.model.Language
import settings.language.model.LanguageAdapter
import settings.language.model.LanguageChangeObserver
import settings.language.model.LanguageListPresenter
import settings.language.model.LanguageListView
import settings.language.model.ReqChangeLanguage
import app.dialog.ChangeLanguageDialog
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_language.*
import kotlin.system.exitProcess

class LanguageActivity : BaseActivity(), LanguageListView, ItemClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_language
    }

    lateinit var context: Context
    lateinit var presenter: LanguageListPresenter
    var adapter: LanguageAdapter? = null
    /**
     * The language code the list reverts to whenever a selection is undone; it changes only in
     * onLanguageChanged.
     */
    lateinit var currentLang: String
    var dialog: ChangeLanguageDialog? = null
    /**
     * Backs the adapter and is indexed by the clicked position, so the order of these entries is
     * the order of the rows.
     */
    val languages = ArrayList<Language>()

    override fun setupSession(savedInstanceState: Bundle?, data: Intent?) {
        super.setupSession(savedInstanceState, data)

        this.context = this

        this.setToolbarTitle(getString(R.string.change_language))
        this.showHomeAsUp()

        this.currentLang = getSavedLanguage(context)

        // A row starts selected only when its code equals the saved one, so at most one row is
        // selected. A saved code outside these four leaves none selected.
        languages.add(Language("en", "en" == currentLang))
        languages.add(Language("th", "th" == currentLang))
        languages.add(Language("in", "in" == currentLang))
        languages.add(Language("vi", "vi" == currentLang))

        adapter = LanguageAdapter(context, languages, this)
        rvLang.apply {
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = this@LanguageActivity.adapter
        }
    }

    override fun onSessionReady() {
        val component = appComponent
        this.appData = component.settings
        this.presenter = LanguageListPresenter(component.context)
        this.presenter.view = this
        this.presenter.preferences = component.settings
        this.presenter.dataManager = component.settings
    }

    /**
     * Applies the locale and then relaunches the app's launch activity before ending the process.
     * startActivity has to come before exitProcess, because nothing after exitProcess runs. The
     * sleep holds the calling thread for one second before the relaunch.
     */
    override fun onLanguageChanged(langCode: String) {
        updateLocale(context, langCode)
        currentLang = langCode

        Thread.sleep(1000)
        val intent = baseContext.packageManager
            .getLaunchIntentForPackage(baseContext.packageName)

        startActivity(intent)
        exitProcess(0)
    }

    /**
     * Undoes the selection that onItemClicked made before confirmation by reselecting the last
     * confirmed language.
     */
    override fun showLanguageError() {
        adapter!!.setSelectedByLangCode(currentLang)
    }

    override fun showError(text: String?) {
        AppUtils.showToast(context, text)
    }

    /**
     * Connectivity is checked here before any selection change, and again in the confirm path
     * because the network may drop while the dialog is open.
     */
    override fun onItemClicked(view: View?, position: Int) {
        if (!NetworkUtil.isConnected()) {
            AppUtils.showToast(context, context.getString(R.string.no_internet_connection))
            return
        }

        val data = languages[position]
        if (data.isSelected) return //allow selection only if its not selected.
        // The new row is marked before confirmation. The cancel branch and showLanguageError both
        // use currentLang to put the mark back.
        adapter!!.setSelectedPosition(position)

        val lang: String
        val langCode = data.langCode
        // Only builds the name shown in the dialog text; any code not matched above, including th,
        // falls through to Thai.
        lang = when {
            langCode.equals("en", ignoreCase = true) -> "English"
            langCode.equals("hi", ignoreCase = true) -> "Hindi"  //currently Hindi not supported.
            langCode.equals("vi", ignoreCase = true) -> "Vietnamese"
            langCode.equals("in", ignoreCase = true) -> "Bahasa/Indonesian"
            else -> "Thai"
        }

        val message = getString(R.string.text_change_language, lang)

        dialog = ChangeLanguageDialog(context, message, object : ChangeLanguageDialog.ConfirmListener {
            override fun onConfirm(can: Boolean) {
                AppUtils.dismissDialog(dialog)
                if (can) {
                    if (!NetworkUtil.isConnected()) {
                        val context = presenter.context
                        presenter.view.showError(context.getString(R.string.no_internet_connection))
                        return
                    }

                    presenter.view.showProgress()
                    val dataManager = presenter.dataManager

                    // userid and domainName must be set, or the !! throws before any request
                    // starts. The observer is given the chosen code together with the presenter
                    // twice.
                    presenter.subscribeAsync(
                        dataManager.doChangeLanguage(
                            dataManager.versionCode,
                            ReqChangeLanguage(
                                UserConfigManager.userid!!,
                                UserConfigManager.domainName!!,
                                langCode
                            )
                        ),
                        LanguageChangeObserver(
                            presenter,
                            langCode,
                            presenter
                        )
                    )

                } else {
                    adapter!!.setSelectedByLangCode(currentLang)
                }
            }
        })

        dialog!!.show()
    }

}
