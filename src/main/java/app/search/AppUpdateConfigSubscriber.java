/*
 * Decides, for each app-update config received, whether to show an update dialog on the activity.
 * The subscription's Disposable is kept in activity.settingsDisposable. For any config whose type
 * is not NONE, and only while the activity is not finishing, it records a next-config timestamp
 * and the dialog type in preferences. It then may replace the current updateDialog with a new one,
 * whose button choice goes to PlayStoreRedirectCallback.
 */
package app.search;

import com.norsalor.altmessenger.models.config.AppUpdateConfig;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.connection.ConnectionManager;
import app.connection.SilentObserver;
import app.dialog.AppUpdateDialog;
import app.util.AppUtils;

import io.reactivex.disposables.Disposable;

public class AppUpdateConfigSubscriber extends SilentObserver<AppUpdateConfig> {
    public final BaseActivity activity;

    public AppUpdateConfigSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.settingsDisposable = d;
    }

    @Override
    public void onNext(AppUpdateConfig appUpdateConfig) {
        if (appUpdateConfig.dialogType != AppUpdateConfig.DialogType.NONE) {
            // FORCE and ONLY_MESSAGE qualify regardless of the interval; any other type qualifies
            // only when preferences report that dialogIntervalInHours has elapsed.
            boolean canShow = activity.appData.appPreferences.isAppUpdateDialogDue(appUpdateConfig.dialogIntervalInHours)
                    || appUpdateConfig.dialogType == AppUpdateConfig.DialogType.FORCE
                    || appUpdateConfig.dialogType == AppUpdateConfig.DialogType.ONLY_MESSAGE;
            if (!activity.isFinishing()) {
                // The stored value is now plus configExpiryMillis when configExpiryValid is set,
                // otherwise just now; for example, now 1000 with expiry 500 stores 1500.
                long nextConfigTimestamp = System.currentTimeMillis();
                if (ConnectionManager.configExpiryValid) {
                    nextConfigTimestamp += ConnectionManager.configExpiryMillis;
                }
                activity.appData.appPreferences.setAppUpdateDialogShownTs(nextConfigTimestamp);
                activity.appData.appPreferences.setLastShowAddDialogType(appUpdateConfig.dialogType.getValue());
                if (appUpdateConfig.dialogType == AppUpdateConfig.DialogType.FORCE) {
                    // FORCE clears updateInProgress, so a forced dialog is still shown when an
                    // update was flagged as in progress.
                    activity.updateInProgress = false;
                }
                if (canShow && !activity.updateInProgress) {
                    AppUpdateDialog.UpdateListener listener = new PlayStoreRedirectCallback(activity);
                    // Any previous dialog is dismissed before the field is overwritten, so at most
                    // one update dialog stays on screen.
                    AppUtils.dismissDialog(activity.updateDialog);
                    activity.updateDialog = new AppUpdateDialog(activity, appUpdateConfig.dialogType,
                            appUpdateConfig.title, appUpdateConfig.message, listener);
                    activity.updateDialog.show();
                }
            }
        }
    }
}
