/*
 * Binds LoginActivity's view fields and click handlers to the inflated layout, and undoes that in
 * unbind. The constructor first lets BaseActivity_ViewBinding bind its part. It then looks up each
 * required view, where a missing or wrongly typed view throws at bind time, and stores it in the
 * activity's public fields. Every view that gets a listener is also kept in a field here so unbind
 * can detach it. The handlers read activity state such as the typed text, idpName and presenter at
 * click time, not at bind time.
 */
package com.norsalor.altmessenger.ui.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import app.changepassword.ForgotPasswordOtpObserver;
import app.changepassword.LoginPresenter;
import app.chat.data.DataManager;
import app.login.request.CompanyEmployeeRequest;
import app.util.AppUtils;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);
        // The target field holds the activity until unbind; a second unbind throws.
        this.target = target;
        target.scrollView = Utils.castView(Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.etUsername = Utils.castView(Utils.findRequiredView(source, R.id.etUsername, "field 'etUsername'"), R.id.etUsername, "field 'etUsername'", EditText.class);
        // The password view is stored on the activity and also kept in passwordEditorView so its
        // editor-action listener can be removed later.
        View view = Utils.findRequiredView(source, R.id.etPassword, "field 'etPassword' and method 'onEditorAction'");
        target.etPassword = Utils.castView(view, R.id.etPassword, "field 'etPassword'", EditText.class);
        passwordEditorView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The "done" action toggles the soft keyboard
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) target.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
                // Returns true for every action, so all editor actions are consumed, not only
                // DONE.
                return true;
            }
        });
        target.cbActLoginRememberMe = Utils.castView(Utils.findRequiredView(source, R.id.cbRememberMe, "field 'cbActLoginRememberMe'"), R.id.cbRememberMe, "field 'cbActLoginRememberMe'", CheckBox.class);
        View view1 = Utils.findRequiredView(source, R.id.btnSaml, "field 'btnSaml' and method 'loginSMAL'");
        target.btnSaml = Utils.castView(view1, R.id.btnSaml, "field 'btnSaml'", Button.class);
        samlButtonView = view1;
        // The debouncing listener drops rapid repeat taps, so one burst of taps does not start
        // loginSMAL several times.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.loginSMAL();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btnGoogle, "field 'btnGoogle' and method 'loginGoogle'");
        target.btnGoogle = Utils.castView(view2, R.id.btnGoogle, "field 'btnGoogle'", Button.class);
        googleButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // A non-empty idpName goes to openOktaLogin as orgName. Otherwise the SAML
                // activity opens the URL from getGoogleUrl.
                if (!TextUtils.isEmpty(target.idpName)) {
                    target.openOktaLogin(target.presenter.getDisplayName(), target.idpName);
                } else {
                    target.startActivity(LoginSAMLActivity.newIntent(target, target.presenter.dataManager.getGoogleUrl()));
                }
            }
        });
        target.tvActLoginOR = Utils.castView(Utils.findRequiredView(source, R.id.tvActLoginOR, "field 'tvActLoginOR'"), R.id.tvActLoginOR, "field 'tvActLoginOR'", TextView.class);
        target.copyrightTextView = Utils.castView(Utils.findRequiredView(source, R.id.tvActLoginBottomStrip, "field 'copyrightTextView'"), R.id.tvActLoginBottomStrip, "field 'copyrightTextView'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.btnLoginCustom, "field 'btnLoginCustom' and method 'loginSMAL'");
        target.btnLoginCustom = Utils.castView(view3, R.id.btnLoginCustom, "field 'btnLoginCustom'", Button.class);
        customLoginButtonView = view3;
        // btnLoginCustom runs the same loginSMAL as btnSaml.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.loginSMAL();
            }
        });
        target.rvLoginButtons = Utils.castView(Utils.findRequiredView(source, R.id.rvLoginButtons, "field 'rvLoginButtons'"), R.id.rvLoginButtons, "field 'rvLoginButtons'", RecyclerView.class);
        // layoutContent is required in the layout but not kept
        Utils.castView(Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'"), R.id.layoutContent, "field 'layoutContent'", ConstraintLayout.class);
        target.btnViewMore = Utils.castView(Utils.findRequiredView(source, R.id.btnViewMore, "field 'btnViewMore'"), R.id.btnViewMore, "field 'btnViewMore'", TextView.class);
        // ivInfo and the buttons after it have no activity field; their views are kept here only
        // for unbind.
        View view7 = Utils.findRequiredView(source, R.id.ivInfo, "method 'onInfoClicked'");
        infoView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Each tap creates a new dialog titled with the help string.
                new LoginHelpDialog(target, target.getString(R.string.help)).show();
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.btnLogin, "method 'loginDefault'");
        loginButtonView = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Checks run in order and stop at the first failure, each one setting an error on
                // the field and focusing it: blank username, blank password, then a password
                // shorter than 3 characters. Example: a password of " ab " trims to "ab", length
                // 2, and is rejected; "abc" passes.
                final String etUsernameValue = target.etUsername.getText().toString().trim();
                if (AppUtils.isBlank(etUsernameValue)) {
                    target.etUsername.setError(target.getString(R.string.text_required));
                    target.etUsername.requestFocus();
                } else {
                    final String savePassword = target.etPassword.getText().toString().trim();
                    if (AppUtils.isBlank(savePassword)) {
                        target.etPassword.setError(target.getString(R.string.text_required));
                        target.etPassword.requestFocus();
                    } else if (savePassword.length() < 3) {
                        target.etPassword.setError(target.getString(R.string.error_invalid_password));
                        target.etPassword.requestFocus();
                    } else {
                        LoginPresenter presenter = target.presenter;
                        boolean checked = target.cbActLoginRememberMe.isChecked();
                        // The remember-me choice reaches the data manager before the domain check
                        // starts, whatever the check's outcome.
                        presenter.dataManager.setStatusForRememberMeAtLogin(checked);
                        // Passes the trimmed username and password with true, unlike the call in
                        // onResume, which passes nulls and false.
                        presenter.checkDomain(presenter.getServerHost(), etUsernameValue, savePassword, true);
                    }
                }
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.btnForgotPassword, "method 'forgotPassword'");
        forgotPasswordView = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // This username is trimmed, like the login button's.
                final String userName = target.etUsername.getText().toString().trim();
                // A blank username only shows a toast; no request is sent.
                if (AppUtils.isBlank(userName)) {
                    target.showToast2(target.getString(R.string.please_enter_username));
                } else {
                    LoginPresenter presenter = target.presenter;
                    // Progress is shown before the reset request; ForgotPasswordOtpObserver receives its
                    // result.
                    presenter.view.showProgress();
                    DataManager dataManager = presenter.dataManager;
                    // The reset request carries the data manager's versionCode and a
                    // CompanyEmployeeRequest built from the server host and the typed username.
                    presenter.subscribe(dataManager.doResetPasswordUsingOTP(dataManager.versionCode,
                                    new CompanyEmployeeRequest(presenter.getServerHost(), userName)),
                            new ForgotPasswordOtpObserver(presenter, presenter, userName));
                }
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.btnChangeDomain, "method 'changeMyDomain'");
        changeDomainView = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Each tap creates a new dialog showing the current server host. The activity is
                // passed both as the owner and as the third argument.
                new ChangeMyDomainDialog(target, target.getResources().getString(R.string.change_domain_name), target,
                        target.presenter.getServerHost()).show();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, then the activity's fields. Each kept view then has its
            // listener removed and its reference dropped, and super.unbind runs last.
            this.target = null;
            target.scrollView = null;
            target.etUsername = null;
            target.etPassword = null;
            target.cbActLoginRememberMe = null;
            target.btnSaml = null;
            target.btnGoogle = null;
            target.tvActLoginOR = null;
            target.copyrightTextView = null;
            target.btnLoginCustom = null;
            target.rvLoginButtons = null;

            target.btnViewMore = null;
            ((TextView) passwordEditorView).setOnEditorActionListener(null);
            passwordEditorView = null;
            samlButtonView.setOnClickListener(null);
            samlButtonView = null;
            googleButtonView.setOnClickListener(null);
            googleButtonView = null;
            customLoginButtonView.setOnClickListener(null);
            customLoginButtonView = null;
            infoView.setOnClickListener(null);
            infoView = null;
            loginButtonView.setOnClickListener(null);
            loginButtonView = null;
            forgotPasswordView.setOnClickListener(null);
            forgotPasswordView = null;
            changeDomainView.setOnClickListener(null);
            changeDomainView = null;
            super.unbind();
        }
    }

    /**
     * The bound activity; it becomes null once unbind runs.
     */
    public LoginActivity target;
    /**
     * Views kept only so that unbind can detach their listeners.
     */
    public View passwordEditorView;
    public View samlButtonView;
    public View googleButtonView;
    public View customLoginButtonView;
    public View infoView;
    public View loginButtonView;
    public View forgotPasswordView;
    public View changeDomainView;
}
