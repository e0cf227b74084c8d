/*
 * Login screen. It sends an already logged-in user straight on; otherwise it fills the username
 * and password form from saved values and offers SAML and openOktaLogin routes. The presenter is
 * created in onSessionReady and holds the data manager and the network work. The activity reads
 * saved settings through it, and the presenter calls back through the LoginMarker and
 * ProgressListener methods here (onLoginSuccess, openOktaLogin, openSamlLogin, openForgotPassword,
 * showToast2) to move on. idpName is shared state that the btnGoogle click handler in the view
 * binding also reads. Both routes here that start the dashboard or CompleteSignUpActivity also
 * finish this activity.
 */
package com.norsalor.altmessenger.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity;
import com.norsalor.altmessenger.ui.login.complete.CompleteSignUpActivity;

import app.chat.data.DataManager;
import app.changepassword.LoginListenerAdapter;
import app.changepassword.LoginPresenter;
import app.config.UserConfigManager;
import app.di.component.AppDependencies;
import app.domain.check.DomainCheckSubscriber;
import app.domain.check.DomainResponseMapper;
import app.login.ButtonVisibilityListener;
import app.login.LoginButtonAdapter;
import app.login.LoginKeyboardListener;
import app.login.LoginMarker;
import app.login.ScrollToBottomListener;
import app.login.request.CompanyUrlRequest;
import app.media.listener.ProgressListener;
import app.sync.LoginOption;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class LoginActivity extends BaseActivity implements ProgressListener, LoginMarker {

    /**
     * Created in onSessionReady. setupSession and most other methods here dereference it at once,
     * so it must be set before setupSession runs.
     */
    public LoginPresenter presenter;

    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    @BindView(R.id.etUsername)
    public EditText etUsername;
    @BindView(R.id.etPassword)
    public EditText etPassword;
    @BindView(R.id.cbRememberMe)
    public CheckBox cbActLoginRememberMe;
    @BindView(R.id.btnSaml)
    public Button btnSaml;
    @BindView(R.id.btnGoogle)
    public Button btnGoogle;
    @BindView(R.id.tvActLoginOR)
    public TextView tvActLoginOR;
    @BindView(R.id.tvActLoginBottomStrip)
    public TextView copyrightTextView;
    @BindView(R.id.btnLoginCustom)
    public Button btnLoginCustom;
    @BindView(R.id.rvLoginButtons)
    public RecyclerView rvLoginButtons;
    @BindView(R.id.btnViewMore)
    public TextView btnViewMore;

    /**
     * Key passed as orgName to openOktaLogin by the btnGoogle handler. When it is null or empty,
     * that button opens the URL from getGoogleUrl instead. Set from the saved username in
     * setupSession and onClearSelection, and from the "idpName" extra in onNewIntent.
     */
    public String idpName = null;

    /* Handler and task for showing the copyright footer */
    public final Handler handler = new Handler();
    public final Runnable showCopyrightTask = new Runnable() {
        @Override
        public void run() {
            if (copyrightTextView != null && copyrightTextView.getContext() != null) {
                copyrightTextView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The same object as this, set in setupSession. Used as the context for the login button list
     * and for openOktaLogin intents.
     */
    public Context activityContext;

    /**
     * Builds the intent that opens this screen, with the boolean stored in the
     * "param_show_animation" extra. onRefresh passes false.
     */
    public static Intent createIntent(Context context, boolean needAnimation) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("param_show_animation", needAnimation);
        return intent;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        activityContext = this;

        // Already logged in: a user flagged as new goes to CompleteSignUpActivity, anyone else to
        // the dashboard with NEW_TASK and CLEAR_TOP. finish() only marks the activity to close, so
        // the view setup below still runs on this instance.
        if (presenter.dataManager.isLoggedIn()) {
            if (presenter.dataManager.isNewUser()) {
                startActivity(new Intent(this, CompleteSignUpActivity.class));
            } else {
                Intent dashboardIntent = new Intent(this, DashboardActivity.class);
                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashboardIntent);
            }
            finish();
        }

        int year = Calendar.getInstance().get(Calendar.YEAR);
        copyrightTextView.setText(getString(R.string.copyright, year));

        // The scroll and keyboard listeners, and btnViewMore's scroll-to-bottom listener, are
        // attached only when the layout provides a scrollView.
        if (scrollView != null) {
            btnViewMore.setOnClickListener(new ScrollToBottomListener(this));
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LoginKeyboardListener(this));
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ButtonVisibilityListener(this));
        }

        // idpName starts as the saved username, so with one saved the btnGoogle button goes to
        // openOktaLogin.
        idpName = presenter.getSavedUsername();
        restoreCredentials();
    }

    @Override
    public void onSessionReady() {
        // Builds the presenter from the app component and wires this activity back as its view.
        // appData and presenter.dataManager both come from component.getSettings(). A null from
        // the component fails fast here with a NullPointerException.
        final AppDependencies component = getAppComponent();
        Objects.requireNonNull(component);
        appData = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method");
        presenter = new LoginPresenter(Objects.requireNonNull(component.getContext(), "Cannot return null from a non-@Nullable component method"));
        presenter.view = Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method");
        presenter.dataManager = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method");
        presenter.dataManager = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method");
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }


    @Override
    public void onShowProgress() {
        // The connectivity check comes first, so with no connection only a toast is shown and no
        // activity is started.
        if (!NetworkUtil.isConnected()) {
            showToast2(getString(R.string.no_internet_connection));
            return;
        }
        // With a saved username, that username goes to openOktaLogin as orgName and the display
        // name as orgId. Otherwise the SAML entry URL is the server host placed between the https
        // scheme and the /samlLogin.jsp path.
        String username = presenter.getSavedUsername();
        if (!TextUtils.isEmpty(username)) {
            openOktaLogin(presenter.getDisplayName(), username);
        } else {
            String url = "https://" + presenter.getServerHost() + "/samlLogin.jsp";
            startActivity(LoginSAMLActivity.newIntent(this, url));
        }
    }

    @Override
    public void onRefresh() {
        // Opens a fresh instance of this screen without animation. This instance is not finished
        // here.
        startActivity(createIntent(this, false));
    }

    @Override
    public void clearCredentials() {
        etUsername.setText("");
        etPassword.setText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void restoreCredentials() {
        // Focusing the username field selects all its text, so typing replaces a restored value.
        etUsername.setSelectAllOnFocus(true);
        // Each field is filled only when its saved value is not blank. A blank saved value leaves
        // the field with whatever it already shows.
        String beforInputUserPassword = presenter.dataManager.getInputUserPassword();
        if (AppUtils.isNotBlank(beforInputUserPassword)) {
            etUsername.setText(presenter.dataManager.getInputUserPassword());
        }

        String inputUserPassword = presenter.dataManager.getUserPassword();
        if (AppUtils.isNotBlank(inputUserPassword)) {
            etPassword.setText(presenter.dataManager.getUserPassword());
        }

        // Runs on every restore, which is why setupLoginButtons resets all visibilities before
        // deciding what to show.
        setupLoginButtons();
    }


    public void setupLoginButtons() {
        // All four fixed buttons are hidden on every call; only the saved option list decides what
        // else appears.
        btnSaml.setVisibility(View.GONE);
        tvActLoginOR.setVisibility(View.GONE);
        btnLoginCustom.setVisibility(View.GONE);
        btnGoogle.setVisibility(View.GONE);

        final ArrayList<LoginOption> loginOptions = presenter.dataManager.getSavedLoginButtons();
        // When the list is null or empty, the recycler is hidden and the OR label stays hidden.
        if (loginOptions != null && !loginOptions.isEmpty()) {
            tvActLoginOR.setVisibility(View.VISIBLE);
            rvLoginButtons.setVisibility(View.VISIBLE);
            rvLoginButtons.setAdapter(new LoginButtonAdapter(activityContext, loginOptions, new ItemClickListener() {
                @Override
                public void onItemClicked(View view, int position) {
                    // The option is read from the same list the adapter was built from, so
                    // position maps directly. Key "saml" runs onShowProgress. Any other key,
                    // including null, since Objects.equals is null-safe, goes to openOktaLogin as
                    // orgName. Example: with keys saml and abc, tapping position 1 calls
                    // openOktaLogin with orgName abc.
                    final LoginOption option = loginOptions.get(position);
                    if (Objects.equals(option.key, "saml")) {
                        onShowProgress();
                    } else {
                        openOktaLogin(presenter.getDisplayName(), option.key);
                    }
                }
            }));
            // Each call sets a new adapter and layout manager, replacing the previous ones rather
            // than adding to them.
            rvLoginButtons.setHasFixedSize(true);
            rvLoginButtons.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        } else {
            rvLoginButtons.setVisibility(View.GONE);
        }

    }

    @Override
    public void openForgotPassword(String username) {
        // The username travels in the "Username Parameter" extra, so the receiving activity must
        // read that exact key.
        Intent intent = new Intent(this, ForgotPasswordOtpActivity.class);
        intent.putExtra("Username Parameter", username);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess(boolean allContactsFetched) {
        // Hides progress, then routes the same way as the already-logged-in case in setupSession.
        hideProgress();
        if (presenter.dataManager.isNewUser()) {
            startActivity(new Intent(this, CompleteSignUpActivity.class));
        } else {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClearSelection() {
        // Resets idpName to the saved username, dropping any value from onNewIntent, and rebuilds
        // the button list.
        idpName = presenter.getSavedUsername();
        setupLoginButtons();
    }

    @Override
    public void openOktaLogin(String orgId, String orgName) {
        // Both values go as string extras under "orgId" and "orgName". Callers here pass the
        // display name as orgId.
        Intent intent = new Intent(activityContext, LoginOktaActivity.class).putExtra("orgId", orgId);
        intent.putExtra("orgName", orgName);
        startActivity(intent);
    }

    @Override
    public void showToast2(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void openSamlLogin(String samlUrl) {
        startActivity(LoginSAMLActivity.newIntent(this, samlUrl));
    }

    /**
     * Shared handler for btnSaml and btnLoginCustom; the binding wires both buttons to it.
     */
    @OnClick({R.id.btnSaml, R.id.btnLoginCustom})
    public void loginSMAL() {
        if (!NetworkUtil.isConnected()) {
            showToast2(getString(R.string.no_internet_connection));
            return;
        }
        String savedUsername = presenter.getSavedUsername();
        if (AppUtils.isNotBlank(savedUsername)) {
            // Checks the company domain and continues the login in the listener
            LoginPresenter presenter = this.presenter;
            // Progress is shown before the request starts. The DomainCheckSubscriber receives the
            // result, together with the LoginListenerAdapter that wraps the presenter.
            presenter.view.showProgress();
            Context context = presenter.context;
            DataManager dataManager = presenter.dataManager;
            String domainName = presenter.getServerHost();
            String baseUrl = UserConfigManager.host;
            LoginListenerAdapter listener = new LoginListenerAdapter(presenter);
            UserConfigManager.host = baseUrl;
            // The company-URL request and the DomainResponseMapper step both run on the io
            // scheduler, because observeOn comes after map. Only the subscriber runs on the main
            // thread.
            dataManager.doCheckCompanyUrl(dataManager.getAccessToken(),
                            new CompanyUrlRequest(new CompanyUrlRequest.CompanyUrlInput(domainName)))
                    .map(new DomainResponseMapper(context, dataManager))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DomainCheckSubscriber(context, dataManager, domainName, listener, baseUrl));
        } else {
            // Without a non-blank saved username, it falls back to onShowProgress, which checks
            // connectivity and picks the route again.
            onShowProgress();
        }
    }


    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, including showCopyrightTask.
        // The presenter's subscriptions are cleared before super.onDestroy.
        handler.removeCallbacksAndMessages(null);
        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the "idpName" extra is missing, idpName becomes null, which sends the btnGoogle
        // button to the getGoogleUrl path. restoreCredentials then reloads the fields and buttons
        // either way.
        if (intent != null) {
            idpName = intent.getStringExtra("idpName");
        }
        restoreCredentials();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(LoginActivity.class.getSimpleName(), UserConfigManager.domain);
        // Runs on every resume with null credentials and false as the last flag. The login button
        // instead passes the typed values and true.
        presenter.checkDomain(presenter.getServerHost(), null, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking and the advertising-id load run on every start, so they repeat after
        // each return from onStop.
        Analytics.trackScreen(this, "Login_Screen");
        presenter.loadAdvertisingId();
    }

    @Override
    public void onStop() {
        // Disposes the presenter's update work before super.onStop, each time the screen stops.
        presenter.disposeUpdate();
        super.onStop();
    }


}
