package com.norsalor.altmessenger.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.di.component.AppDependencies;
import app.changepassword.PasswordPresenter;
import app.media.listener.PreviewListener;

/**
 * Sets a new password, in one of two modes. Opened from Settings (extra IsForUpdatePassword) it
 * changes the password of the logged-in user and needs the old one. Opened from
 * ForgotPasswordOtpActivity it resets the password with the OTP and username passed along. The
 * submit and forgot-password handlers live in ChangePasswordActivity_ViewBinding.
 */
public class ChangePasswordActivity extends BaseActivity implements PreviewListener {

    public EditText etNewPassword;
    public EditText etConfirmPassword;
    public EditText etOldPassword;
    public Button btnDoneUpdatePassword;
    public TextView tvHiUsername;
    public TextView tvPleaseChangePassword;
    public TextView tvLabelOldPassword;
    public TextView tvForgotPassword;

    public PasswordPresenter presenter;
    public String username;
    public String otp;
    // true when opened from Settings to change a known password, false in the OTP reset flow
    public boolean isChangePassword;

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);

        username = intent.getStringExtra("UsernameParameter");
        otp = intent.getStringExtra("OTParameter");
        isChangePassword = intent.getBooleanExtra("IsForUpdatePassword", false);

        setToolbarTitle(getString(R.string.change_password));
        showHomeAsUp();

        if (username != null) {
            tvHiUsername.setText(getString(R.string.hi_username, username));
        }

        // The old password is asked for only when changing a known password; the reset flow
        // proves the user with the OTP instead.
        if (isChangePassword) {
            etOldPassword.setVisibility(View.VISIBLE);
            tvLabelOldPassword.setVisibility(View.VISIBLE);
            tvForgotPassword.setVisibility(View.VISIBLE);
        } else {
            etOldPassword.setVisibility(View.GONE);
            tvLabelOldPassword.setVisibility(View.GONE);
            tvForgotPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSessionReady() {
        AppDependencies appComponent = getAppComponent();
        appData = appComponent.getSettings();
        presenter = new PasswordPresenter(appComponent.getContext());

        // The click handlers in the binding read view and cacheStore from the presenter, so both
        // must be set here.
        presenter.view = this;
        presenter.cacheStore = appComponent.getSettings();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void showToast2(String message) {
        showToast(message);
    }

    /**
     * Called by ChangePasswordObserver after the server accepted the new password. The caller
     * (SettingsActivity, request 1007) logs out on RESULT_OK.
     */
    @Override
    public void onSelectFile(String password) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called after a reset or a new-OTP request succeeded; the observers have already marked the
     * user logged out.
     */
    @Override
    public void onCancel() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created only in onSessionReady and may still be null here.
        if (presenter != null) {
            presenter.clearDisposables();
        }
    }
}
