/*
 * Shows a form for finishing an account sign-up, prefilled with the e-mail, organisation and
 * domain held by the presenter's data manager and UserConfigManager. Tapping the sign-up button
 * checks the fields in a fixed order and shows only the first failure as a toast. If every check
 * passes, it sends a ReqCompleteSignUp through the presenter, with LoginErrorObserver handling the
 * reply. setupSession reads presenter, so the presenter built in onSessionReady must exist before
 * setupSession runs. setLoading then either logs in again with the e-mail and entered password, or
 * returns to the splash screen.
 */
package com.norsalor.altmessenger.ui.login.complete

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.LoginMethod
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.splash.SplashActivity

import app.config.UserConfigManager
import app.chat.data.DataManager
import app.login.request.LoginRequest
import app.main.chat.ui.auth.signup.ReqCompleteSignUp
import app.signup.LoginErrorObserver
import app.signup.LoginPresenter
import app.signup.LoginResponseObserver
import app.signup.LoginView
import app.util.AppUtils
import app.util.Logger

import kotlinx.android.synthetic.main.activity_complete_signup.*

import java.util.regex.Pattern

class CompleteSignUpActivity : BaseActivity(), LoginView, View.OnClickListener {
    lateinit var mContext: Context
    lateinit var presenter: LoginPresenter

    override fun getLayoutResId(): Int = R.layout.activity_complete_signup

    /**
     * Fills the read-only labels and editable fields from stored account data and attaches the
     * click and password-visibility listeners.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)

        tvTitle?.text = "Complete SignUp"
        mContext = this
        tvEmailId.text = presenter.dataManager.userEmailAddress
        etName.setText(UserConfigManager.nickname)
        // Puts the cursor after the prefilled nickname instead of at the start.
        etName.setSelection(etName.text.length)
        tvOrganisation.text = presenter.dataManager.organisationName
        tvDomainName.text = UserConfigManager.domainName
        // The employee code starts as "Guest", which onClick rejects in any letter case, so the
        // user has to replace it before submitting.
        etEmployeeCode.setText("Guest")
        // A checked box masks the password and an unchecked box shows it as plain text; the
        // selection is reset afterwards so the cursor stays at the end once the text is redrawn.
        checkBoxPasswordToggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            etPassword.setSelection(etPassword.text.length)
        }
        btnCompleteSignUp.setOnClickListener(this)
        tvLogout.setOnClickListener(this)
    }

    /**
     * Builds a LoginPresenter bound to this view; the component's settings object serves as
     * appData, as the presenter's preferences and as its data manager.
     */
    override fun onSessionReady() {
        // Wires the presenter and data managers from the activity component.
        val component = getAppComponent()
        appData = component.settings
        val loginPresenter = LoginPresenter(component.context)
        loginPresenter.view = this
        loginPresenter.preferences = component.settings
        loginPresenter.dataManager = component.settings
        presenter = loginPresenter
    }

    /**
     * Cancels notifications and stops contact sync in both cases. A true flag logs in again using
     * the shown e-mail and the password field; a false flag restarts at SplashActivity and closes
     * this screen.
     */
    override fun setLoading(loggedOut: Boolean) {
        cancelNotifications()
        AppUtils.stopContactSync(mContext)
        Logger.log("INVITE", "Logged out successfully -- $loggedOut")
        if (loggedOut) {
            val userName = tvEmailId.text.toString()
            val password = etPassword.text.toString()

            // The method is fixed to DEFAULT, so the Keycloak and Okta flags below are always
            // false and the SAML value is never set.
            val loginMethod: LoginMethod = LoginMethod.DEFAULT
            presenter.view.showProgress()

            val request = LoginRequest()
            val dataManager = presenter.dataManager
            val androidId = dataManager.androidId
            // Uses the Android id when it is not blank and otherwise falls back to the data
            // manager's device id.
            val iD = if (AppUtils.isNotBlank(androidId)) {
                Log.i("DeviceIdentifier", "using android id")
                androidId
            } else {
                Log.i("DeviceIdentifier", "using device id")
                dataManager.deviceId
            }
            request.setDeviceId(iD)
            // The user name and password are Base64-encoded and set only when not blank; a blank
            // value leaves that request field unset.
            if (AppUtils.isNotBlank(userName)) {
                request.setUserNameHash(AppUtils.encodeBase64(userName))
            }
            if (AppUtils.isNotBlank(password)) {
                request.setPasswordHash(AppUtils.encodeBase64(password))
            }
            // The cast gives the null a String type, so the String form of setAuthToken is called
            // with no token.
            request.setAuthToken(null as String?)
            request.setCompanyUrl(presenter.domain)
            request.setKeycloakEnabled(loginMethod === LoginMethod.KEY_CLOCK)
            request.setOktaEnabled(loginMethod === LoginMethod.OKTA)
            if (loginMethod === LoginMethod.SAML) {
                request.setSamlLogin("SAML")
            }

            // Sends the login call with the app version code; LoginResponseObserver receives the
            // login method and the plain user name and password.
            presenter.subscribeAsync(
                dataManager.doLogin(dataManager.versionCode, request),
                LoginResponseObserver(presenter, loginMethod, userName, password, presenter)
            )
        } else {
            // Starts the splash screen with a fixed flag mask and finishes this activity so it is
            // not left in the back stack.
            val intent = Intent(mContext, SplashActivity::class.java)
            intent.flags = 268468224
            startActivity(intent)
            finish()
        }
    }

    /**
     * The success message goes through showError, which only shows a toast. The flow then
     * continues with presenter.logout(true).
     */
    override fun onLoginSuccess() {
        showError("User account created")
        presenter.logout(true)
    }


    /**
     * Hides the progress indicator and opens the dashboard with clear-top and new-task flags, then
     * finishes this screen; the fresh flag is not read.
     */
    override fun navigateHome(fresh: Boolean) {
        hideProgress()
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun showError(text: String) {
        AppUtils.showToast(mContext, text)
    }

    /**
     * The !! means a null view throws. Any id other than the two buttons does nothing.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Validation runs top to bottom: name, designation, mobile number (non-empty, then
            // AppUtils format check), employee code (non-empty, not "Guest") and password. Each
            // failure shows one message and stops.
            R.id.btnCompleteSignUp -> {
                val name = etName.text.toString()
                if (name.isEmpty()) {
                    val errorMessage = getString(R.string.name_cannot_be_empty)
                    showError(errorMessage)
                } else {
                    val designation = etDesignation.text.toString()
                    if (designation.isEmpty()) {
                        val errorMessage = getString(R.string.designation_cannot_be_empty)
                        showError(errorMessage)
                    } else {
                        val mobileNumber = etMobileNumber.text.toString()
                        if (mobileNumber.isEmpty()) {
                            val errorMessage = getString(R.string.mobile_number_cannot_be_empty)
                            showError(errorMessage)
                        } else {
                            if (!AppUtils.isValidPhoneNumber(mobileNumber)) {
                                val errorMessage = getString(R.string.enter_valid_mobile_number)

                                showError(errorMessage)
                            } else {

                                val employeeCode = etEmployeeCode.text.toString()
                                if (employeeCode.isEmpty()) {
                                    val errorMessage = getString(R.string.employee_code_cannot_be_empty)
                                    showError(errorMessage)
                                } else {
                                    if (employeeCode.equals("Guest", ignoreCase = true)) {
                                        val errorMessage = getString(R.string.employee_code_cannot_be_guest)
                                        showError(errorMessage)
                                    } else {
                                        val password = etPassword.text.toString()
                                        if (password.isEmpty()) {
                                            val errorMessage = getString(R.string.password_cannot_be_empty)
                                            showError(errorMessage)
                                        } else {
                                            // isError carries the password result down to the
                                            // submit check. Rules in order: at least 6 characters,
                                            // no space, a digit 0-9, and one of ` ! ~ @ # $ % ^ &
                                            // *. "abc12" fails on length, "abcdef1" passes the
                                            // digit rule but fails the special-character rule, and
                                            // "abc1!x" passes.
                                            var isError = password.length < 6
                                            if (isError) {
                                                val string: String = mContext.getString(R.string.password_short_message)
                                                showError(string)
                                            } else {
                                                isError = password.contains(" ")
                                                if (isError) {
                                                    val string: String =
                                                        mContext.getString(R.string.password_no_space_message)
                                                    showError(string)
                                                } else {
                                                    // find() succeeds if any single character matches,
                                                    // so one digit anywhere satisfies the rule.
                                                    val noDigit = Pattern.compile("[0-9]").matcher(password)
                                                    if (!noDigit.find()) {
                                                        isError = true
                                                        val string: String =
                                                            mContext.getString(R.string.password_digit_must_message)
                                                        showError(string)
                                                    }
                                                    // The special-character check runs only when the
                                                    // digit check passed, so at most one password
                                                    // message appears.
                                                    if (!isError) {
                                                        val speChar =
                                                            Pattern.compile("[`!~@#$%^&*]").matcher(
                                                                password
                                                            )
                                                        if (!speChar.find()) {
                                                            val string: String =
                                                                mContext.getString(R.string.password_special_character_must_message)
                                                            isError = true
                                                            showError(string)
                                                        }
                                                    }
                                                }
                                            }

                                            if (!isError) {

                                                presenter.view.showProgress()
                                                val dataManager: DataManager = presenter.dataManager
                                                // The version code is appended straight to the fixed
                                                // base path with no separator; the empty string
                                                // literal adds nothing.
                                                val stringsCompleteUrl: String = "https://messenger.example/service/createUser/"
                                                val thirdComponent: String = dataManager.versionCode
                                                val completeSignUpUrl = stringsCompleteUrl + "" + thirdComponent
                                                val email = dataManager.userEmailAddress
                                                val orgName = dataManager.organisationName
                                                // The !! throws if UserConfigManager has no domain
                                                // name at submit time.
                                                val domainName = UserConfigManager.domainName!!
                                                // The request carries the plain password and
                                                // employee code. LoginErrorObserver also receives
                                                // the password, so the reply can be handled with the
                                                // same credentials.
                                                presenter.subscribeAsync(
                                                    dataManager.completeSignUp(
                                                        completeSignUpUrl,
                                                        ReqCompleteSignUp(
                                                            name, email, orgName, domainName, designation, mobileNumber,
                                                            password, employeeCode
                                                        )
                                                    ),
                                                    LoginErrorObserver(presenter, password, presenter)
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // Logging out here passes false, unlike the true that follows a successful sign-up.
            R.id.tvLogout -> {
                presenter.logout(false)
            }
        }
    }
}
