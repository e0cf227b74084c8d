/*
 * Abstract base for the app's screens that sets up shared UI, background subscriptions, NPS
 * feedback and in-app updates. onCreate inflates the subclass layout from getLayoutResId, binds
 * the toolbar, title and coordinator views, and creates the progress dialog, notification manager
 * and Play Core update manager. It then runs setupSession and attaches three event subscribers
 * through subscribeAsync, which does the work on the io scheduler and delivers results on the main
 * thread. The NPS methods lazily create npsManager from appData and need
 * ApplicationLoader.connectionManager. onDestroy unbinds the views and disposes the held
 * disposables.
 */
package com.norsalor.altmessenger.ui.base;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.config.sync.RequestConfigSch;
import app.config.sync.ResponseConfigSch;
import app.chat.data.DataManager;
import app.prefs.AppPrefs;
import app.chat.query.MessageActionsRepository;
import app.chat.query.NpsFeedbackObserver;
import app.chat.query.NpsResponseMapper;
import app.config.UserConfigManager;
import app.connection.AppEvents;
import app.connection.MessageUtilsKt;
import app.connection.ConnectionManager;
import app.connection.SilentObserver;
import app.di.component.AppDependencies;
import app.dialog.AppUpdateDialog;
import app.ui.dialog.FeedbackDialog;
import app.dialog.KickUserDialog;
import app.dialog.ProgressDialog;
import app.dialog.NpsFragment;
import app.dialog.NotificationDialog;
import app.search.AppUpdateConfigSubscriber;
import app.search.ConnectionStateSubscriber;
import app.search.InstallStateListener;
import app.search.NotificationSubscriber;
import app.search.SyncCallback;
import app.search.SyncStatusSubscriber;
import app.search.UpdateCheckSubscriber;
import app.util.AppUtils;
import app.util.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.iq.IQNps;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.google.android.material.snackbar.Snackbar;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;


import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String LOG_TAG = BaseActivity.class.getSimpleName();
    /**
     * Shared by every activity instance. It starts true, is cleared in onStart and onResume, and
     * is set again by onTrimMemory at TRIM_MEMORY_UI_HIDDEN; volatile makes writes visible to
     * readers on other threads.
     */
    public static volatile boolean appInBackground = true;
    /**
     * A HashSet, so membership checks take constant time and repeated ids collapse into one entry.
     */
    public static final HashSet<String> ignoredAppIds = new HashSet<>(Arrays.asList(new String[]{"2165707", "1883740", "1077498",
            "1749823", "3714697", "2060312", "28398", "1131867", "2113912", "2799398", "2530411", "3858259", "3914631",
            "2149288", "3789189", "3858255", "4456698", "4258663", "4213415", "4097910"}));

    /**
     * Bundle keys under which showNpsBottomSheet passes the title, the comment and the computed
     * dialog width to NpsFragment.
     */
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_COMMENT = "param_comment_text";
    public static final String WIDTH = "Width";

    /**
     * The same value must be passed to startUpdateFlowForResult and matched in onActivityResult,
     * or the update result is never recognised.
     */
    private static final int APP_UPDATE_REQUEST_CODE = 2089;

    /**
     * Not assigned in this class; requestNpsData, sendNpsRequest, setupSession and onStart skip
     * their work while it is null.
     */
    public DataManager appData;
    public Context context;
    public Unbinder unbinder;
    public Snackbar snackbar;
    public ProgressDialog progressDialog;
    public KickUserDialog kickUserDialog;
    public Disposable startupDisposable;
    public NotificationManager notificationManager;
    public AppUpdateDialog updateDialog;
    /**
     * Compared in onResume with AppUtils.getVersionCode(this) only when trackScreenChanges is
     * true; a mismatch dismisses updateDialog. Neither field is changed in this class.
     */
    public int lastScreenState = 0;
    public boolean trackScreenChanges = false;
    public Disposable settingsDisposable;
    public Disposable npsDisposable;
    /**
     * Created lazily from context and appData by several methods, then reused for every later NPS
     * call.
     */
    public MessageActionsRepository npsManager;
    public AppUpdateManager appUpdateManager;
    public AppUpdateInfo appUpdateInfo;
    public InstallStateListener installStateListener;
    public Disposable resumeDisposable;
    public Disposable fetchDisposable;
    public Disposable configDisposable;
    @BindView(R.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    /**
     * Set true once startUpdateFlowForResult returns without throwing.
     */
    public boolean updateInProgress = false;
    /**
     * Read by showNpsBottomSheet; it must be set before that method runs.
     */
    public ResponseConfigSch npsConfig = null;
    public NpsFragment npsDialog = null;
    public NotificationDialog notificationDialog = null;
    public FeedbackDialog feedbackDialog = null;

    /**
     * Hook run first in setupSession, before any appData checks, so overrides can prepare state.
     */
    public void onSessionReady() {
    }

    /**
     * The manager is fetched again when it is null, for example before onCreate. cancelAll then
     * removes every notification this app has posted.
     */
    public void cancelNotifications() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Any exception during dismissal is logged rather than thrown, so a window that is already
     * gone cannot crash the caller.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Does nothing while finishing, before onCreate has made the dialog, or if the dialog is
     * already showing. Back and outside touches are disabled on each show, so only hideProgress
     * closes it.
     */
    public void showProgress() {
        try {
            if (isFinishing()) {
                return;
            }

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Returns silently when appData or the connection manager is missing. The result is reported
     * to a SyncCallback built from this activity and the flag, and any exception thrown by
     * updateNpsFlag is dropped.
     */
    public void requestNpsData(boolean feedbackSubmitted) {
        if (npsManager == null) {
            if (appData == null) {
                return;
            }
            npsManager = new MessageActionsRepository(context, appData);
        }

        ConnectionManager connectionManager = ApplicationLoader.connectionManager;
        if (connectionManager == null) {
            return;
        }
        try {
            npsManager.updateNpsFlag(connectionManager, feedbackSubmitted, new SyncCallback(this, feedbackSubmitted));
        } catch (Exception ignore) {
        }
    }

    /**
     * The guards run in order: config validity with a non-blank title and comment, the shown flag,
     * finishing state, then an already active dialog. Only when all of them pass is a new fragment
     * built and shown.
     */
    public void showNpsBottomSheet() {
        Logger.debug(LOG_TAG, "showNPSBottomSheet()");
        String title = npsConfig.getNpsTitle();
        String comment = npsConfig.getNpsComment();
        boolean npsEnabled = npsConfig.isNpsValid();
        if (!npsEnabled || AppUtils.isBlank(title) || AppUtils.isBlank(comment)) {
            Logger.debug(LOG_TAG, "NPS not enabled or title or comment empty");
            return;
        }

        // do not show if a reminder is set
        if (npsConfig.isNpsShown()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        if (npsDialog != null && npsDialog.getActive()) {
            return;
        }

        // A leftover dialog that is not showing gets notifyOnDismiss cleared before it is passed
        // to dismiss and replaced.
        if (npsDialog != null) {
            npsDialog.setShowOnDismiss(false);
            npsDialog.dismiss();
        }

        // A fresh fragment is made for each show, with its own NpsResultListener as dismiss
        // listener.
        npsDialog = new NpsFragment();
        NpsResultListener npsListener = new NpsResultListener();
        npsDialog.setDismissListener(npsListener);

        try {
            // The state is checked again right before the fragment transaction.
            if (isFinishing()) {
                return;
            }

            // The width is the screen width minus the _13sdp margin on both sides. For example,
            // 1080 px minus 2 × 39 px gives 1002, and it is stored as a double.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            float width = displayMetrics.widthPixels;

            width -= getResources().getDimension(R.dimen._13sdp) * 2f;

            Bundle bundle = new Bundle();
            bundle.putString(PARAM_TITLE, title);
            bundle.putString(PARAM_COMMENT, comment);
            bundle.putDouble(WIDTH, width);
            npsDialog.setArguments(bundle);
            // The fragment is added under the tag "NPS" through the support fragment manager.
            npsDialog.show(getSupportFragmentManager(), "NPS");
        } catch (Exception ex) {
            // the dialog can't be shown once the activity state is saved
        }
    }

    /**
     * Wrapping must happen before super, so every resource this activity resolves uses the
     * localized context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(MessageUtilsKt.getLocalizedContext(newBase));
    }

    /**
     * Builds npsManager lazily like requestNpsData. Failures are reported through
     * ActionCallback.onError, which shows a toast.
     */
    public void sendNpsRequest(IQNps.Action action, int rating, String comment) {
        if (npsManager == null) {
            if (appData == null) {
                return;
            }
            npsManager = new MessageActionsRepository(context, appData);
        }

        ConnectionManager connectionManager = ApplicationLoader.connectionManager;
        if (connectionManager == null) {
            return;
        }
        MessageActionsRepository requester = npsManager;
        String jid = UserConfigManager.jid;
        MessageActionsRepository.SyncListener listener = new ActionCallback(action);
        // Local connectivity is checked first, so a device with no network reports
        // no_internet_connection even if the server link is also down.
        if (!NetworkUtil.isConnected()) {
            String error = requester.getContext().getString(R.string.no_internet_connection);
            listener.onError(error);
        } else if (connectionManager.isDisconnected()) {
            String error = requester.getContext().getString(R.string.not_connected_to_server);
            listener.onError(error);
        } else {
            Observable requestObservable;
            // the action with ordinal 2 carries the rating and the comment
            if (action.ordinal() != 2) {
                // Plain actions send only the jid and the action; the callable gets 1 as its first
                // argument, while a rating submit gets 0.
                IQNps nps = new IQNps(jid, action);
                requestObservable = Observable.fromCallable(new IqNpsCallable<>(1, 60000L, connectionManager, nps));
            } else {
                IQNps nps = new IQNps(jid, rating, comment);
                requestObservable = Observable.fromCallable(new IqNpsCallable<>(0, 60000L, connectionManager, nps));
            }
            // Each raw IQ response is mapped by NpsResponseMapper. The repository subscribes with
            // an NpsFeedbackObserver that forwards outcomes to the listener.
            Observable resultObservable = requestObservable.map(NpsResponseMapper.INSTANCE);
            requester.subscribeWith(resultObservable, new NpsFeedbackObserver(requester, listener));
        }
    }

    /**
     * Listener of one NPS request: errors are shown as a toast, and NpsFeedbackObserver reads the
     * action to thank the user after a submit.
     */
    public class ActionCallback implements MessageActionsRepository.SyncListener {
        /**
         * Exposes the outer activity to code that receives this listener.
         */
        public final BaseActivity activity = BaseActivity.this;
        public final IQNps.Action action;

        public ActionCallback(IQNps.Action action) {
            this.action = action;
        }

        @Override
        public void onError(String error) {
            showToast(error);
        }
    }

    /**
     * Dismiss listener set on each NpsFragment made by showNpsBottomSheet; its three callbacks
     * have empty bodies here.
     */
    public class NpsResultListener implements NpsFragment.NpsListener {
        public final BaseActivity activity = BaseActivity.this;

        @Override
        public void onRatingSubmit(double rating, String feedbackComment, String startComment) {
        }

        @Override
        public void onDismiss(boolean neverRemind) {
        }

        @Override
        public void onFeedbackSkipped() {
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. Failures, such as no installed app being able to handle the
     * intent, are caught and printed.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores a null title and layouts without a tvTitle view.
     */
    public void setToolbarTitle(String title) {
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Nothing happens when the layout has no coordinatorLayout. At most one snackbar reference is
     * kept: a previous one that is still shown or queued is dismissed and dropped before the
     * new one is made.
     */
    public void showSnackbar(String message, int length) {
        if (coordinatorLayout == null) {
            return;
        }

        if (snackbar != null) {
            boolean shownOrQueued;
            shownOrQueued = snackbar.isShownOrQueued();
            if (shownOrQueued) {
                snackbar.dismiss();
                snackbar = null;
            }
        }

        // The snackbar is anchored to the CoordinatorLayout and painted colorPrimary on every
        // call. A previous reference that was neither shown nor queued is simply overwritten.
        snackbar = Snackbar.make(coordinatorLayout, message, length);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * The title is also mirrored into tvTitle, because onCreate turns off the action bar's own
     * title display.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            if (title != null) {
                tvTitle.setText(title.toString());
            }
        }
    }

    public void showToast(String msg) {
        AppUtils.showToast(this, msg);
    }

    /**
     * Hook with an empty default body, for subclasses to override.
     */
    public void onUpdateDownloaded() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the update request code, the install listener is unregistered from appUpdateManager
        // whatever the result code is.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            if (installStateListener != null) {
                appUpdateManager.unregisterListener(installStateListener);
            }

            // The result only decides which message is logged; nothing else depends on it.
            if (resultCode == RESULT_OK) {
                Log.i(LOG_TAG, "App Updated");
            } else {
                Log.i(LOG_TAG, "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    /**
     * The first call only records the current time, so the first prompt comes at least 30 days
     * later. For example, with a timestamp recorded on day 0, a call on day 10 returns early and a
     * call on day 31 starts the flexible flow. Only SendIntentException is caught here.
     */
    public void checkAppUpdate() {
        try {
            long lastUpdateDialogHitAt = appData.appPreferences.getFlexibleAppUpdateDialogShownAtTs();
            if (lastUpdateDialogHitAt == 0) {
                appData.setFlexibleAppUpdateDialogShownAtTs(System.currentTimeMillis());
                return;
            }

            // 30 * 24 = 720 hours between prompts.
            if (!AppUtils.isOlderThanHours(lastUpdateDialogHitAt, 30 * 24)) {
                return;
            }

            // Skips the flow while updateDialog is on screen.
            if (updateDialog != null && updateDialog.isShowing()) {
                return;
            }

            // One listener instance is reused across calls; onActivityResult unregisters it again.
            if (installStateListener == null) {
                installStateListener = new InstallStateListener(this);
            }

            // Before starting an update, register a listener for updates.
            appUpdateManager.registerListener(installStateListener);

            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                    // The current BaseActivity
                    this,
                    // Include a request code to later monitor this update request.
                    APP_UPDATE_REQUEST_CODE);
            updateInProgress = true;
            int availableVersionCode = appUpdateInfo.availableVersionCode();

            AppPrefs appPrefs = appData.appPreferences;
            // Records the offered version and restarts the 30-day window from now.
            appPrefs.setAppUpdateShownForVersion(availableVersionCode);
            appData.setFlexibleAppUpdateDialogShownAtTs(System.currentTimeMillis());
        } catch (IntentSender.SendIntentException e) {
            Logger.logException(e);
            Log.i(LOG_TAG, "showImmediateAppUpdateDialog()-> Error: " + e.getMessage());
        }
    }

    /**
     * The branches are checked in order. appData is registered with ApplicationLoader when the
     * config is loaded and connected, or else when the user is logged in. Otherwise, only a blank
     * UserConfigManager.host is filled from appData's base URL.
     */
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        onSessionReady();

        if (appData != null) {
            if (UserConfigManager.configLoaded && UserConfigManager.connected) {
                ApplicationLoader.setDataManager(appData);
            } else if (appData.isLoggedIn()) {
                ApplicationLoader.setDataManager(appData);
            } else if (AppUtils.isBlank(UserConfigManager.host)) {
                UserConfigManager.host = appData.getBaseUrl();
            }

            if (npsManager == null) {
                npsManager = new MessageActionsRepository(context, appData);
            }
        }
    }

    public void showHomeAsUp() {
        ActionBar actionbar = this.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The order matters. The layout must be set before ButterKnife binds views in the decor view,
     * and the toolbar must be bound before it becomes the support action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        context = this;

        // Kept so onDestroy can clear the bound view fields.
        unbinder = ButterKnife.bind(this, this.getWindow().getDecorView());
        NetworkUtil.updateConnectivityStatus(this);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
            ActionBar actionbar = this.getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayShowTitleEnabled(false);
            }
        }

        // The dialog is created here, which is why showProgress and hideProgress do nothing before
        // onCreate.
        progressDialog = new ProgressDialog(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // the app update component is created once and shared
        appUpdateManager = AppUpdateManagerFactory.create(this);

        NetworkUtil.updateConnectivityStatus(this);
        // Runs after the dialogs and managers exist, so onSessionReady overrides can use them.
        setupSession(savedInstanceState, getIntent());

        disposeQuietly(startupDisposable);
        // Each subscriber receives this activity; its work runs on io and its callbacks run on the
        // main thread.
        subscribeAsync(AppEvents.reconnectStateSubject, new ConnectionStateSubscriber(this));

        disposeQuietly(settingsDisposable);
        subscribeAsync(AppEvents.appUpdateSubject, new AppUpdateConfigSubscriber(this));

        disposeQuietly(fetchDisposable);
        subscribeAsync(AppEvents.networkRetrySubject, new SyncStatusSubscriber(this));
    }

    /**
     * Unbinding nulls the bound views, after which showSnackbar and setToolbarTitle become no-ops.
     * Each disposable is disposed only if it is present and still live.
     */
    @Override
    public void onDestroy() {
        unbinder.unbind();
        disposeQuietly(startupDisposable);
        disposeQuietly(settingsDisposable);
        disposeQuietly(fetchDisposable);
        disposeQuietly(configDisposable);
        disposeQuietly(resumeDisposable);
        disposeQuietly(npsDisposable);

        super.onDestroy();
    }

    /**
     * Layout inflated in onCreate; the binding looks up tvTitle, toolbar and coordinatorLayout in
     * it, and the code null-checks each before use.
     */
    public abstract int getLayoutResId();

    /**
     * Hook with an empty default body, for subclasses to override.
     */
    public void onUpdateAvailable(int availableVersionCode) {
    }

    @Override
    public void onStart() {
        super.onStart();
        appInBackground = false;

        if (appData != null) {
            AppPrefs appPrefs = appData.appPreferences;
            long versionCheckTs = appPrefs.getScheduleConfigHitAtTimestamp();
            // The schedule config is fetched at most every 2 hours, and only when online with a
            // username and domain known. For example, a last hit 3 hours ago allows a fetch, while
            // 1 hour ago does not.
            if (AppUtils.isOlderThanHours(versionCheckTs, 2) && NetworkUtil.isConnected() && UserConfigManager.username != null && UserConfigManager.domain != null) {
                String appVersion = appData.versionCode;
                RequestConfigSch req = new RequestConfigSch(UserConfigManager.username, UserConfigManager.domain, appData.getLanguageCode(), UserConfigManager.resource, appData.versionCode);
                @SuppressWarnings("unchecked") Observable configObservable = appData.getAuthorizedRetrofitInstance().doFetchConfigSch(appVersion, req);
                // The config response is handed to NotificationSubscriber; this method does not
                // change the stored timestamp itself.
                subscribeAsync(configObservable, new NotificationSubscriber(this));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The whole body is guarded, so any failure here is printed instead of crashing the
        // resume.
        try {
            super.onResume();
            appInBackground = false;

            if (trackScreenChanges) {
                int screenState = AppUtils.getVersionCode(this);
                if (lastScreenState != screenState) {
                    AppUtils.dismissDialog(updateDialog);
                }
            }

            // Only when connected, a single TRUE is passed through a 2000 ms debounce to
            // UpdateCheckSubscriber.
            if (UserConfigManager.connected) {
                disposeQuietly(resumeDisposable);
                subscribeAsync(Observable.just(Boolean.TRUE).debounce(2000L, TimeUnit.MILLISECONDS), new UpdateCheckSubscriber(this));
            }

            // Covers the case where appData became available after onCreate.
            if (npsManager == null) {
                if (appData != null) {
                    npsManager = new MessageActionsRepository(context, appData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN means all of the app's UI has left the screen, so the background flag
     * is raised.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // We're in the Background
            appInBackground = true;
        }
    }

    /**
     * Matches by fully qualified class name and returns false when ActivityManager is unavailable.
     * On newer Android versions getRunningServices lists only the caller's own services.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null-safe, and a no-op for a disposable that is already disposed.
     */
    public void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home (up) button behaves like back; the item is still passed to super, whose
            // result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Casts the application to ApplicationLoader, so any other Application class would throw
     * ClassCastException.
     */
    public AppDependencies getAppComponent() {
        return ((ApplicationLoader) getApplication()).appDependencies;
    }

    /**
     * subscribe(Observer) returns nothing, so cancelling the subscription can only be done through
     * the observer.
     */
    public <T> void subscribeAsync(Observable<T> observable, SilentObserver<T> observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
