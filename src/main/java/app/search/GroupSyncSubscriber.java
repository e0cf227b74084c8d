/*
 * Receives the IDs of groups still to sync and logs their count. Only when the app is in the
 * foreground and the list is non-empty does it mark all groups unsynced, clear verifiedEnabled and
 * start contact sync. The subscription is kept in configDisposable, which SyncStatusSubscriber
 * disposes before subscribing again.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.config.ForegroundDetector;
import app.config.UserConfigManager;
import app.connection.SilentObserver;
import app.util.AppUtils;
import app.util.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class GroupSyncSubscriber extends SilentObserver<ArrayList<String>> {
    public final BaseActivity activity;

    public GroupSyncSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.configDisposable = d;
    }

    @Override
    public void onNext(ArrayList<String> strings) {
        Logger.d(BaseActivity.LOG_TAG, "No of groups to be synced: " + strings.size());
        ForegroundDetector foregroundDetector = ForegroundDetector.instance;
        // A null ForegroundDetector.instance or an empty list leaves only the log line.
        if (foregroundDetector != null && foregroundDetector.isForeground() && strings.size() > 0) {
            Logger.d(BaseActivity.LOG_TAG, "groups not synced, start group syncing");
            activity.appData.setAllGroupsSynced(false);
            UserConfigManager.verifiedEnabled = false;
            // Passes the application context rather than the activity.
            AppUtils.startContactSync(activity.context.getApplicationContext());
        }
    }
}
