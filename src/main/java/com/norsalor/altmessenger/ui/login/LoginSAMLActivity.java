/*
 * Runs a SAML sign-in inside a WebView and turns the page it lands on into an app login.
 * setupSession picks the start address, shows a progress dialog and installs a client that checks
 * each finished page. When a page on the start address's origin carries a userName parameter, its
 * Base64 value is decoded and passed once to the presenter's SAML login. onSessionReady supplies
 * the presenter and userPrefs. A successful login logs an analytics event and opens the dashboard
 * as the new root.
 */
package com.norsalor.altmessenger.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.LoginMethod;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;

import app.dialog.ProgressDialog;
import app.changepassword.LoginPresenter;
import app.config.UserConfigManager;
import app.di.component.AppDependencies;
import app.di.component.StorageModule;
import app.di.providers.ChannelHolder;
import app.media.listener.ProgressListener;
import app.chat.data.DataManager;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.Logger;
import app.webview.SslWebViewClient;

import java.util.Objects;

/**
 * Using this activity to handle Office 365 login
 */
public class LoginSAMLActivity extends BaseActivity implements ProgressListener {
    public static final String TAG = LoginSAMLActivity.class.getSimpleName();
    /**
     * Intent extra key for the start address, shared by newIntent and setupSession.
     */
    private static final String MODE = "saml_url";
    @BindView(R.id.wbvLoginSaml)
    public WebView myWebView;
    public ProgressDialog progressDialog;
    public LoginPresenter presenter;
    public DataManager userPrefs;

    public static Intent newIntent(Context context, String url) {
        return new Intent(context, LoginSAMLActivity.class).putExtra(MODE, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);

        String URL = TextUtils.isEmpty(intent.getStringExtra(MODE)) ? new StringBuilder("https://").append(userPrefs.getDomainName()).append("/samlLogin.jsp").toString() : intent.getStringExtra(MODE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.loading_please_wait);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        myWebView.clearFormData();
        myWebView.clearHistory();
        myWebView.loadUrl(URL);

        // Parsed once, so every finished page can be checked against this origin.
        final Uri loginUri = Uri.parse(URL);

        WebViewClient webViewClient = new SslWebViewClient(this) {
            // Per-client flag that lets the login run only once, even if later pages still carry
            // userName.
            public boolean pageLoaded = false;

            @Override
            public void onPageFinished(WebView view, final String URL) {
                super.onPageFinished(view, URL);

                // The dialog is dismissed on the first finished page, whether or not that page
                // holds a user name.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The appended suffix guarantees an &mobile marker after the value: for a page
                // ending userName=X, the split gives X&mobileView=true, and the substring before
                // &mobile gives X.
                String finalURL = URL + "&" + "mobileView=true";

                // isLoginOrigin limits extraction to pages on the start address's host, scheme and
                // port.
                if (finalURL.contains("userName=") && !pageLoaded && isLoginOrigin(URL, loginUri)) {
                    String[] uname = finalURL.split("userName=");
                    Logger.debug(LoginSAMLActivity.TAG, finalURL);
                    try {
                        String user = uname[1].trim();
                        String userEmail = user.substring(0, user.indexOf("&mobile"));
                        userEmail = AppUtils.decodeBase64(userEmail);
                        Logger.info(LoginSAMLActivity.TAG, "Final Username = " + userEmail);

                        // Remember-me is stored before the login call, which passes an empty
                        // password and the SAML method.
                        userPrefs.setStatusForRememberMeAtLogin(true);

                        presenter.login(userEmail, "", LoginMethod.SAML, null);

                        if (myWebView != null) {
                            myWebView.clearHistory();
                        }

                        // History and cookies from the web session are cleared once the user name
                        // has been handed over.
                        CookieManager.getInstance().removeAllCookie();
                        pageLoaded = true;
                    } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                        Logger.logException(e);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, redirects included, is loaded in this same WebView instead of
                // leaving the app.
                view.loadUrl(url);
                return true;
            }
        };
        myWebView.setWebViewClient(webViewClient);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
        webSettings.setDomStorageEnabled(true);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.text_login));
    }

    /**
     * Compares the host case-insensitively, along with the scheme and the port. An unset port
     * reads as -1, so an address with no port and one with an explicit 443 do not match. A null
     * URL, a missing host or a missing scheme gives false.
     */
    private static boolean isLoginOrigin(String url, Uri loginUri) {
        if (url == null || loginUri == null) return false;
        Uri loaded = Uri.parse(url);
        String host = loaded.getHost();
        String scheme = loaded.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(loginUri.getHost())
                && scheme.equalsIgnoreCase(loginUri.getScheme())
                && loaded.getPort() == loginUri.getPort();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_saml;
    }

    @Override
    public void onSessionReady() {
        // Presenter and userPrefs come from a StorageModule built on the app component, and null
        // settings throw at once.
        StorageModule.Builder builder = new StorageModule.Builder();
        AppDependencies appDependencies = getAppComponent();
        Objects.requireNonNull(appDependencies);
        builder.dependencies = appDependencies;
        builder.module = new ChannelHolder(this);
        final StorageModule storageModule = (StorageModule) builder.build();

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
     * Unused ProgressListener callbacks; they do nothing here.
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

        // The event records the current loginStatus and username from UserConfigManager.
        Analytics.logEvent(presenter.context, "User_Login_Office_365_Successful", String.valueOf(UserConfigManager.loginStatus), UserConfigManager.username);

        Intent intent = new Intent(LoginSAMLActivity.this, DashboardActivity.class);

        // call intent to clear all previous instances of activity from stack and this is now root
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finishAffinity also closes the screens below this one that share its affinity.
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
        // Back steps through the web page history first; only when no history is left is the
        // keyboard hidden and the screen left.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm)
                imm.hideSoftInputFromWindow(myWebView.getWindowToken(), 0);
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void showToast2(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start, including a return from the background, logs the screen view.
        Analytics.logScreen(this, "User_Login_Office_365");
    }
}
