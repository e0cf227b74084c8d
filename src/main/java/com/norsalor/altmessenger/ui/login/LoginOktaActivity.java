/*
 * Hosts the web sign-in for an organization. setupSession builds the start address from the
 * intent's orgId and orgName extras, configures the WebView and hands page events to the Okta web
 * and chrome clients. onSessionReady fills presenter, userPrefs and the inherited appData from a
 * StorageModule built on the app component. On success, onLoginSuccess opens the dashboard as the
 * new root; going back instead wipes the WebView's cache, history and cookies and leaves with
 * RESULT_NONE.
 */
package com.norsalor.altmessenger.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;

import app.login.OktaChromeClient;
import app.login.OktaWebViewClient;
import app.changepassword.LoginPresenter;
import app.config.UserConfigManager;
import app.di.component.AppDependencies;
import app.di.component.StorageModule;
import app.di.providers.ChannelHolder;
import app.media.listener.ProgressListener;
import app.chat.data.DataManager;
import app.util.Logger;

import java.util.Objects;

public class LoginOktaActivity extends BaseActivity implements ProgressListener {

    /**
     * Has the value 0, the same as Activity.RESULT_CANCELED, so callers see a back exit as a
     * cancel.
     */
    public static final int RESULT_NONE = 0;
    @BindView(R.id.wbvLoginSaml)
    public WebView webView;
    public LoginPresenter presenter;
    public DataManager userPrefs;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);

        showHomeAsUp();
        setToolbarTitle(getString(R.string.text_login));

        // With no intent, only the toolbar is set up and no page is loaded.
        if (null == intent) return;

        String domainName = intent.getStringExtra("orgId");
        String subdomainName = intent.getStringExtra("orgName");

        // orgId is required: a missing or empty value closes the screen before any page is
        // requested.
        if (domainName == null || domainName.isEmpty()) {
            finish();
            return;
        }

        String url = "https://mobile.portal.example/secureSloginMobile.jsf?idp=" + subdomainName + "&organizationId=" + domainName;

        // A pending base address replaces the fixed default host and keeps the same path and
        // query; for base P the result is
        // P/secureSloginMobile.jsf?idp=<orgName>&organizationId=<orgId>.
        if (UserConfigManager.pendingUrl != null) {
            url = new StringBuilder().append(UserConfigManager.pendingUrl).append("/secureSloginMobile.jsf?idp=").append(subdomainName).append("&organizationId=").append(domainName).toString();
        }

        Logger.debug("LoginOktaActivity", url);

        showProgress();

        final WebSettings webSettings = webView.getSettings();
        if (null != webSettings) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
        }
        // Both clients are installed before loadUrl, so they already handle the first page.
        webView.setWebViewClient(new OktaWebViewClient(this, this));
        webView.setWebChromeClient(new OktaChromeClient(this));
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_okta;
    }

    @Override
    public void onSessionReady() {
        // Builds the storage module from the app component and a ChannelHolder for this activity;
        // requireNonNull fails fast if the component is missing.
        StorageModule.Builder builder = new StorageModule.Builder();
        AppDependencies appDependencies = getAppComponent();
        Objects.requireNonNull(appDependencies);
        builder.dependencies = appDependencies;
        builder.module = new ChannelHolder(this);
        final StorageModule storageModule = (StorageModule) builder.build();

        // getSettings is read twice, once for the inherited appData and once for userPrefs, and
        // each read must be non-null or setup throws with the given message.
        DataManager baseDataManager = storageModule.dependencies.getSettings();
        Objects.requireNonNull(baseDataManager, "Cannot return null from a non-@Nullable component method");
        appData = baseDataManager;
        presenter = storageModule.createStorage();
        DataManager activityDataManager = storageModule.dependencies.getSettings();
        Objects.requireNonNull(activityDataManager, "Cannot return null from a non-@Nullable component method");
        userPrefs = activityDataManager;
    }

    @Override
    public void onRefresh() {
        finish();
    }

    /**
     * Removes cache files, back history and every cookie, so the next sign-in starts without the
     * previous session.
     */
    public final void clearWebData() {
        webView.clearCache(true);
        webView.clearHistory();

        // API 22 and later remove cookies asynchronously and then flush them to persistent
        // storage; older releases wrap the removal in a CookieSyncManager start, stop and sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // the result of the removal is not needed
            CookieManager.getInstance().removeAllCookies(value -> { });
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * The remaining ProgressListener callbacks have no effect on this screen.
     */
    @Override
    public void onClearSelection() {

    }

    @Override
    public void openOktaLogin(String orgId, String orgName) {

    }

    @Override
    public void openSamlLogin(String samlUrl) {

    }

    @Override
    public void onLoginSuccess(boolean allContactsFetched) {
        hideProgress();


        Intent intent = new Intent(LoginOktaActivity.this, DashboardActivity.class);

        // call intent to clear all previous instances of activity from stack and this is now root
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    public void onShowProgress() {

    }

    @Override
    public void clearCredentials() {

    }

    @Override
    public void openForgotPassword(String username) {

    }

    @Override
    public void onBackPressed() {
        // Web data is wiped before leaving, so backing out of a half-finished sign-in keeps no
        // cookies for the next attempt.
        clearWebData();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // The result is set before the dispatcher runs, because the caller receives it only when
        // the activity finishes.
        setResult(RESULT_NONE);
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void showToast2(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
