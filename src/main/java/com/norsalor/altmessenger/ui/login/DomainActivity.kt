/*
 * Lets the user enter a company domain prefix, pick one of two fixed suffixes from a spinner, and
 * submit the joined host to a company-URL check. Every call after setup goes through the
 * LogoutPresenter built in onSessionReady, via presenter.view, presenter.context and
 * presenter.dataManager. setupSession reads presenter.dataManager, so onSessionReady must run
 * before it. On resume, a logged-in user is sent to the dashboard; otherwise, if an "auth"
 * preference is stored, a cache-clearing job runs. The check's result reaches
 * DomainCheckSubscriber on the main thread, and the openLogin, openOktaLogin and openSamlLogin
 * overrides move on to the next login screen.
 */
package com.norsalor.altmessenger.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import app.config.UserConfigManager
import app.util.AppUtils
import app.login.DomainEditorActionListener
import app.login.request.CompanyUrlRequest
import app.media.listener.FileListener
import app.domain.check.DomainCheckSubscriber
import app.domain.check.DomainResponseMapper
import app.logout.ClearCacheCallable
import app.logout.LogoutCompleteObserver
import app.logout.LogoutPresenter
import app.logout.ResponseCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_domain.*
import java.util.Calendar
import java.util.Objects

class DomainActivity : BaseActivity(), FileListener, View.OnClickListener {

    /**
     * Backs the suffix spinner; setupSession appends to it without clearing it first.
     */
    private val domainSuffixes = ArrayList<String>()

    private lateinit var context: Context
    /**
     * Assigned in onSessionReady; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LogoutPresenter

    @SuppressLint("SetTextI18n")
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        context = this
        // Strips a known suffix before prefilling, e.g. "acme.alpha.example" matches
        // ".alpha.example", indexOf gives 4 and the field shows "acme"; a saved domain with
        // neither suffix leaves the field empty.
        var domainName = presenter.dataManager.getDomainName()
        // Prefill the field with the saved domain minus its known suffix
        if (AppUtils.isNotBlank(domainName)) {
            var tempDomainNameSuffix = ""
            if (domainName.endsWith(".alpha.example")) {
                tempDomainNameSuffix = ".alpha.example"
            } else if (domainName.endsWith(".beta.example")) {
                tempDomainNameSuffix = ".beta.example"
            }
            if (AppUtils.isNotBlank(tempDomainNameSuffix)) {
                val index = domainName.indexOf(tempDomainNameSuffix)
                if (index > -1) {
                    domainName = domainName.substring(0, index)
                    etDomainName.setText(domainName)
                }
            }
        }
        tvActDomainBottomStrip.text = getString(
            R.string.copyright,
            Calendar.getInstance()[Calendar.YEAR]
        )
        btnDomainNotKnown.setOnClickListener(this)
        btnActDomainNext.setOnClickListener(this)

        domainSuffixes.add(".alpha.example")
        domainSuffixes.add(".beta.example")
        // The list order sets the default, so ".alpha.example" at index 0 is selected until the
        // user changes it.
        val adapter = ArrayAdapter(context, R.layout.spinner_domain_textview, domainSuffixes)
        spinner.adapter = adapter
    }

    override fun onSessionReady() {
        val component = appComponent
        // Each requireNonNull throws a NullPointerException with its message if the component
        // returns null; the same settings object serves as appData, preferences and dataManager.
        appData = Objects.requireNonNull(component.settings, "Cannot return null from a non-@Nullable component method")
        val logoutPresenter = LogoutPresenter(Objects.requireNonNull(component.context, "Cannot return null from a non-@Nullable component method"))
        Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method")
        logoutPresenter.view = this
        logoutPresenter.preferences = Objects.requireNonNull(component.settings, "Cannot return null from a non-@Nullable component method")
        logoutPresenter.dataManager = Objects.requireNonNull(component.settings, "Cannot return null from a non-@Nullable component method")
        presenter = logoutPresenter
    }

    override fun openLogin() {
        startActivity(LoginActivity.createIntent(context, false))
        finish()
    }

    /**
     * Checks run in this order: network, blank input, scheme prefix, URL shape. Each failure shows
     * a toast and returns before any progress is shown.
     */
    fun validateAndSubmitDomain() {
        if (!AppUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_internet_connection))
            return
        }
        val dn = etDomainName.text.toString()
        if (AppUtils.isBlank(dn)) {
            etDomainName.requestFocus()
            showMessage(getString(R.string.please_enter_domain_name))
            return
        }
        if (dn.startsWith("https:") || dn.startsWith("http:")) {
            etDomainName.requestFocus()
            showMessage(getString(R.string.please_enter_valid_domain_name))
            return
        }
        val section = spinner.selectedItem.toString().trim()
        val name = (dn + section)
        if (!AppUtils.isValidUrl("https://$name")) {
            presenter.view.showMessage(presenter.context.getString(R.string.please_enter_valid_domain_name))
            return
        }
        presenter.view.showProgress()
        // The host is fixed to the chat URL before the request, and the same URL is handed to the
        // subscriber.
        UserConfigManager.host = "https://chat.alpha.example"
        val context = presenter.context
        val dataManager = presenter.dataManager
        val callback = ResponseCallback(presenter)

        UserConfigManager.host = "https://chat.alpha.example"

        // subscribeOn(io) makes both the request and DomainResponseMapper run off the main thread,
        // while observeOn delivers the result to the subscriber on the main thread.
        dataManager.doCheckCompanyUrl(dataManager.getVersionCode(), CompanyUrlRequest(
            CompanyUrlRequest.CompanyUrlInput(name)
        )).map(DomainResponseMapper(context, dataManager))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DomainCheckSubscriber(context, dataManager, name, callback, "https://chat.alpha.example"))
    }

    /**
     * Blank messages show nothing; others appear as a long toast.
     */
    override fun showMessage(message: String?) {
        if (AppUtils.isNotBlank(message)) {
            AppUtils.showToastWithDuration(context, message!!, Toast.LENGTH_LONG)
        }
    }

    /**
     * Passes the org id and name as the "orgId" and "orgName" extras; this screen is not finished,
     * so Back returns to it.
     */
    override fun openOktaLogin(orgId: String, name: String) {
        val intent = Intent(context, LoginOktaActivity::class.java)
        intent.putExtra("orgId", orgId)
        intent.putExtra("orgName", name)
        startActivity(intent)
    }

    /**
     * Unlike openLogin, this keeps the domain screen on the back stack.
     */
    override fun openSamlLogin(url: String) {
        startActivity(LoginSAMLActivity.newIntent(context, url))
    }


    /**
     * A null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnActDomainNext -> validateAndSubmitDomain()
            R.id.btnDomainNotKnown -> startActivity(
                Intent(
                    this,
                    KnowYourDomainActivity::class.java
                )
            )
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_domain
    }

    override fun onDestroy() {
        // Disposables are cleared before the superclass tears the activity down.
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_NEW_TASK, followed by finish(),
        // leaves no domain screen behind the dashboard.
        if (presenter.dataManager.isLoggedIn()) {
            // go to dashboard
            val intent = Intent(context, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        } else {
            etDomainName.setOnEditorActionListener(DomainEditorActionListener(this))
            // A non-blank "auth" value in default preferences starts the clear-cache callable,
            // with LogoutCompleteObserver receiving its completion.
            val pref = PreferenceManager.getDefaultSharedPreferences(presenter.context).getString(
                "auth",
                null
            )
            if (AppUtils.isNotBlank(pref)) {
                presenter.view.showProgress()
                presenter.subscribeAsync(
                    Observable.fromCallable(ClearCacheCallable(presenter)),
                    LogoutCompleteObserver(presenter, presenter)
                )
            }
            // The form becomes visible only on this branch, so a logged-in user never sees it.
            layoutContent.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and pairs with disposeUpdate in onStop.
        presenter.fetchAdvertisingId()
    }

    override fun onStop() {
        super.onStop()
        presenter.disposeUpdate()
    }
}
