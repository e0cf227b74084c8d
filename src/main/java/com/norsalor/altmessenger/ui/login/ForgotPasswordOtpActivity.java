/*
 * Screen where the user enters an OTP for a password reset, for the user name passed in the
 * launching intent. setupSession reads that name and binds the views, and onSessionReady builds
 * the AuthPresenter that the binding's resend and verify handlers use. openChangePassword forwards
 * the typed OTP and the name to ChangePasswordActivity.
 */
package com.norsalor.altmessenger.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.di.component.AppDependencies;
import app.changepassword.AuthPresenter;
import app.media.listener.SaveListener;

public class ForgotPasswordOtpActivity extends BaseActivity implements SaveListener {

    public String username;
    @BindView(R.id.etForgotOTP)
    public EditText etOTPInput;
    /**
     * Null until onSessionReady runs, which is why onDestroy checks it before clearing.
     */
    public AuthPresenter presenter;

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);

        username = intent.getStringExtra("Username Parameter");

        ButterKnife.bind(this, getWindow().getDecorView());
        setToolbarTitle(getString(R.string.forgot_pwd));
        showHomeAsUp();
    }

    @Override
    public void onSessionReady() {
        AppDependencies appComponent = getAppComponent();
        appData = appComponent.getSettings();
        presenter = new AuthPresenter(appComponent.getContext());

        presenter.view = this;
        presenter.cacheStore = appComponent.getSettings();
        presenter.cacheStore = appComponent.getSettings();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forgot_password_opt;
    }

    @Override
    public void showToast2(String message) {
        showToast(message);
    }

    @Override
    public void openChangePassword(String errorMessage) {

        // The OTP is read from the field at this moment and passed on with the user name; finish
        // then removes this screen from the back stack.
        String strOTP = etOTPInput.getText().toString();
        String strUsername = username;
        Intent intent = new Intent(ForgotPasswordOtpActivity.this, ChangePasswordActivity.class);
        intent.putExtra("OTParameter", strOTP);
        intent.putExtra("UsernameParameter", strUsername);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clearDisposables();
        }
    }
}
