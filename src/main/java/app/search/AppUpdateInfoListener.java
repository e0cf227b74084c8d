/*
 * Handles a Play Core update-info result by storing it on the activity. When a flexible update is
 * available and appData exists, it reports the available version code through onUpdateAvailable.
 * It calls checkAppUpdate only when that version differs from the one preferences recorded.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

//Check if update available on play store
public final class AppUpdateInfoListener implements OnSuccessListener {
    public final BaseActivity activity;

    public AppUpdateInfoListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseActivity activity = this.activity;
        AppUpdateInfo info = (AppUpdateInfo) obj;
        activity.appUpdateInfo = info;
        // All three conditions must hold; a null appData skips everything, because the preference
        // lookup below goes through it.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)) && this.activity.appData != null) {
            int availableVersionCode = info.availableVersionCode();
            int lastShownAvailableVersionCode = this.activity.appData.appPreferences.getAppUpdateShownForVersion();
            this.activity.onUpdateAvailable(availableVersionCode);
            // For example, recorded 41 and available 42 calls checkAppUpdate; equal codes only
            // reach onUpdateAvailable.
            if (lastShownAvailableVersionCode != availableVersionCode) {
                this.activity.checkAppUpdate();
            }
        }
    }
}
