/*
 * Screen for users who do not know their domain: they enter an e-mail or a mobile number, which
 * the DomainCheckPresenter built in onSessionReady checks. The activity registers itself as the
 * presenter's view, and the CompressListener overrides here are the callbacks. showToast2 shows
 * messages, onAttach reports success, onReset closes the screen, and showHelpDeskDialog opens a
 * help-desk form. onStart logs an analytics event, and onDestroy releases the presenter's
 * subscriptions.
 */
package com.norsalor.altmessenger.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.di.component.AppDependencies;
import app.dialog.HelpDeskDialog;
import app.login.KnowYourDomainSubmitter;
import app.changepassword.DomainCheckPresenter;
import app.media.listener.CompressListener;
import app.util.Analytics;

public class KnowYourDomainActivity extends BaseActivity implements CompressListener {
    @BindView(R.id.btnSubmit)
    public Button submitBtn;
    @BindView(R.id.edtEmailId)
    public EditText emailIdEdt;
    @BindView(R.id.edtMobile)
    public EditText mobileNumberEdt;
    /**
     * Set in onSessionReady; the binding's submit handler calls checkDomain on it, and onDestroy
     * skips cleanup while it is null.
     */
    public DomainCheckPresenter presenter;
    public HelpDeskDialog domainDialog;

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);

        setToolbarTitle(getString(R.string.text_know_domain));
        showHomeAsUp();
    }

    @Override
    public void onSessionReady() {
        AppDependencies appComponent = getAppComponent();
        appData = appComponent.getSettings();
        presenter = new DomainCheckPresenter(appComponent.getContext());

        presenter.view = this;
        presenter.cacheStore = appComponent.getSettings();
        presenter.cacheStore = appComponent.getSettings();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_know_your_domain;
    }

    @Override
    public void showToast2(String message) {
        showToast(message);
    }

    @Override
    public void onReset() {
        finish();
    }

    @Override
    public void onAttach(String message) {
        // Shows the message in a long, full-screen custom toast with a success icon, then closes
        // the screen.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_domain_success,
                (ViewGroup) findViewById(R.id.toast_root));

        ImageView ivSuccess = layout.findViewById(R.id.ivSuccess);
        ivSuccess.setImageResource(R.drawable.ic_success);

        TextView tviMessage = layout.findViewById(R.id.tvMessage);
        tviMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clearDisposables();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so coming back to this screen logs the event again.
        Analytics.logEvent(this, "User_Login_Dont_know_domain");
    }

    @Override
    public void showHelpDeskDialog() {
        // The dialog gets a KnowYourDomainSubmitter for this activity. Clearing FLAG_NOT_FOCUSABLE
        // and FLAG_ALT_FOCUSABLE_IM lets its window take focus and use the input method, and
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open.
        domainDialog = new HelpDeskDialog(KnowYourDomainActivity.this, new KnowYourDomainSubmitter(KnowYourDomainActivity.this));
        domainDialog.show();
        domainDialog.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        domainDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }
}
