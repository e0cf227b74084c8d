/*
 * Decides where the app goes at launch and handles a launch that carries a login token and an
 * optional greeting to another user. On every resume, handleIntent reads the extras; without
 * fromUserID it falls through to doRegularLogin, which routes by login state and stored domain and
 * then finishes. With those extras it either reuses the current session, logs the other user out
 * first, or logs in with the token, and the presenter then reports back through the
 * ContactDetailView methods. A pending greeting is sent by looking up the target contact and
 * opening its chat with the message in the chat parameters; lookup failures and errors fall back
 * to doRegularLogin.
 */
package com.norsalor.altmessenger.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.reactivex.Observable

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.login.DomainActivity
import com.norsalor.altmessenger.ui.login.LoginActivity
import com.norsalor.altmessenger.ui.login.complete.CompleteSignUpActivity

import app.contact.view.ContactDetailView
import app.contact.view.DeviceIdSubscriber
import app.contact.view.LoginContactSubscriber
import app.contact.view.LogoutSubscriber
import app.contact.view.SplashPresenter
import chat.message.task.ChatParams
import app.connection.LogoutManager
import app.util.AppUtils
import app.util.Logger
import app.advertising.AdvertisingIdProvider

class SplashActivity : BaseActivity(), ContactDetailView {

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    lateinit var mContext: Context
    lateinit var presenter: SplashPresenter
    /**
     * Set in handleIntent only when both a target user and a message arrived.
     */
    private var isWishPending = false
    /**
     * Full jid of the greeting's target, built from the target name and the company; it stays
     * empty unless a greeting is pending.
     */
    private var targetJid = ""
    /**
     * Message for the opened chat; it is copied into ChatParams.msge in showContactDetail.
     */
    private var wishMessage = ""

    /**
     * Requests a device id only when none is stored; presenter is lateinit, so it must be assigned
     * before this runs.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        mContext = this
        if (!AppUtils.isNotBlank(presenter.dataManager.deviceId)) {
            presenter.subscribeAsync(
                Observable.fromCallable(AdvertisingIdProvider(presenter.context)),
                DeviceIdSubscriber(
                    presenter,
                    presenter
                )
            )
        }
    }

    override fun onSessionReady() {
        val component = getAppComponent()
        appData = component.settings
        presenter = SplashPresenter(component.context).apply {
            view = this@SplashActivity
            preferences = component.settings
            dataManager = component.settings
        }
    }

    /**
     * Opens the chat only for an active contact with a non-blank jid and name; otherwise it
     * reports the user as not found and routes normally.
     */
    override fun showContactDetail(contact: ContactDetail) {
        Logger.d("SplashActivity", contact.toString())
        if (contact.active && AppUtils.isNotBlank(contact.jid) && AppUtils.isNotBlank(contact.name)) {
            val chatParams =
                ChatParams(
                    contact.chatType,
                    contact.groupType,
                    contact.jid,
                    contact.name,
                    contact.colorCode,
                    contact.imageOriginalUrl
                )
            chatParams.msge = wishMessage
            // Inside apply, this is the Intent, while startActivity, overridePendingTransition and
            // finish resolve to the activity. CLEAR_TOP with SINGLE_TOP reuses an existing
            // ChatActivity and removes the screens above it.
            val intent = Intent(mContext, ChatActivity::class.java).apply {
                putExtra("start_chat", chatParams)
                setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                startActivity(this)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            }
        } else {
            AppUtils.showToast(this, getString(R.string.user_not_found))
            doRegularLogin()
        }
    }

    /**
     * Routes by stored state. A logged-in new user goes to sign-up completion and any other
     * logged-in user goes to the dashboard. A logged-out user with a stored domain goes to login,
     * and anyone else goes to domain entry; the splash finishes in every case.
     */
    fun doRegularLogin() {
        Logger.d("Splash", "doRegularLogin()")

        if (presenter.dataManager.isLoggedIn) {
            if (presenter.dataManager.isNewUser) {
                startActivity(Intent(this, CompleteSignUpActivity::class.java))
            } else {
                startActivity(Intent(this, DashboardActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        } else {

            if (AppUtils.isNotBlank(presenter.dataManager.domainName)) {
                startActivity(LoginActivity.createIntent(this, true))
            } else {
                startActivity(Intent(this, DomainActivity::class.java))
            }
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    /**
     * The targetJid parameter shadows the field, so only wishMessage is stored here; the lookup
     * result is handled by LoginContactSubscriber.
     */
    fun loginWithWish(targetJid: String, wishMessage: String) {
        this.wishMessage = wishMessage

        presenter.view.showProgress()
        val subscription = presenter.dataManager.getContactDetail(targetJid)
        presenter.subscribeAsync(subscription, LoginContactSubscriber(presenter, presenter))
    }

    // ContactDetailView names the token-login success callback hideContactProgress.
    override fun hideContactProgress() {
        AppUtils.showToast(this, "token Login successfully")

        // A greeting goes ahead only when handleIntent stored both a target and a message;
        // otherwise normal routing follows.
        if (AppUtils.isNotBlank(targetJid) && AppUtils.isNotBlank(wishMessage)) {
            Logger.d("SplashActivity", "wish user")
            loginWithWish(targetJid, wishMessage)
        } else {
            doRegularLogin()
        }
    }

    /**
     * Any reported error ends in normal routing after a toast.
     */
    override fun showError(message: String) {
        hideProgress()
        AppUtils.showToast(this, message)
        doRegularLogin()
    }

    override fun showEmptyState() {
        AppUtils.showToast(this, getString(R.string.user_not_found))
        doRegularLogin()
    }

    /**
     * Routing runs on every resume, not only when the activity is created.
     */
    override fun onResume() {
        super.onResume()
        handleIntent(this.intent)
    }

    /**
     * Only fromUserID is read from appLinkIntent; the other extras come from the activity's
     * intent, which is the same object when this is called from onResume.
     */
    private fun handleIntent(appLinkIntent: Intent) {
        Logger.d("Splash", "handleIntent()->")
        if (AppUtils.isNotBlank(appLinkIntent.getStringExtra("fromUserID"))) {
            Logger.d("SplashActivity", "fromWorklife()")

            val companyId = intent.getStringExtra("companyURL")?.trim() ?: ""
            // Without a company the launch data cannot be used, so the whole task is closed.
            if (AppUtils.isBlank(companyId)) {
                AppUtils.showToast(this, getString(R.string.not_a_valid_domain))
                finishAffinity()
            } else {
                val username = intent.getStringExtra("fromUserID")?.trim() ?: ""
                val targetUserName = intent.getStringExtra("toId")?.trim() ?: ""
                wishMessage = intent.getStringExtra("wishMsg")?.trim() ?: ""
                val loginToken = intent.getStringExtra("authToken")?.trim() ?: ""

                // A greeting needs both a target name and a message; for example, toId "user1"
                // with a blank wishMsg leaves isWishPending false.
                isWishPending =
                    (AppUtils.isNotBlank(targetUserName) && AppUtils.isNotBlank(wishMessage))
                if (isWishPending) {
                    targetJid = AppUtils.appendDomain(targetUserName, companyId)
                }

                // The same user at the same company, with the company compared ignoring case,
                // keeps the session. Any mismatch logs out first, and LogoutSubscriber receives
                // the company and token for the next login.
                if (presenter.dataManager.isLoggedIn) {
                    if (username == AppUtils.getUsername(presenter.dataManager.currentUserJid)
                            && companyId.equals(presenter.dataManager.domainName, ignoreCase = true)
                    ) {

                        if (isWishPending) {
                            Logger.d("SplashActivity", "wish user")
                            loginWithWish(targetJid, wishMessage)
                        } else {
                            doRegularLogin()
                        }
                    } else {
                        // A different user or company is signed in: log out, then log in with the token
                        presenter.view.showProgress()

                        presenter.subscribeAsync(
                                LogoutManager.logoutSession(presenter.dataManager),
                                LogoutSubscriber(presenter, companyId, loginToken, presenter)
                        )
                    }
                } else if (AppUtils.isNotBlank(loginToken)) {
                    // With no session but a token, the presenter logs in directly; without a
                    // token, the normal route is taken.
                    presenter.login(companyId, loginToken)
                } else {
                    doRegularLogin()
                }
            }
        } else {
            doRegularLogin()
        }
    }
}
