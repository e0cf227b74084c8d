/*
 * Reacts to each sync-status signal, ignoring its Boolean value, but only in the foreground and
 * while connected. If vibrateEnabled (logged as the contacts-synced flag) is false, it starts
 * contact sync. Otherwise it queries group IDs for GroupSyncSubscriber. The subscription is kept
 * in activity.fetchDisposable.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.config.ForegroundDetector;
import app.config.UserConfigManager;
import app.connection.SilentObserver;
import app.util.AppUtils;
import app.util.Logger;

import io.reactivex.disposables.Disposable;

public class SyncStatusSubscriber extends SilentObserver<Boolean> {
    public final BaseActivity activity;

    public SyncStatusSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.fetchDisposable = d;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        Logger.e("BaseActivity ->SharedConfig.allContactsSynced " + UserConfigManager.vibrateEnabled);
        Logger.e("BaseActivity ->SharedConfig.isAllGroupsDataSynced " + UserConfigManager.verifiedEnabled);
        ForegroundDetector foregroundDetector = ForegroundDetector.instance;
        // A null ForegroundDetector.instance skips all work.
        if (foregroundDetector != null && foregroundDetector.isForeground() && UserConfigManager.connected) {
            if (!UserConfigManager.vibrateEnabled) {
                AppUtils.startContactSync(activity.context.getApplicationContext());
            } else {
                // Disposes the previous group-ID subscription first, so only one query is active;
                // GroupSyncSubscriber.onSubscribe then stores the new one.
                activity.disposeQuietly(activity.configDisposable);
                // Without appData nothing is queried.
                if (activity.appData != null) {
                    activity.subscribeAsync(activity.appData.getGroupIds(), new GroupSyncSubscriber(activity));
                }
            }
        }
    }
}
