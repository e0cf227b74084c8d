/*
 * Play Core install-state listener. It calls activity.onUpdateDownloaded once the state reports
 * DOWNLOADED, and it logs which branch ran.
 */
package app.search;

import android.util.Log;

import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import java.util.Objects;

//Check update install state after downloading
public final class InstallStateListener implements InstallStateUpdatedListener {
    public final BaseActivity activity;

    public InstallStateListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState obj) {
        BaseActivity activity = this.activity;
        InstallState state = (InstallState) obj;
        // Throws NullPointerException if constructed with a null activity.
        Objects.requireNonNull(activity);
        // Any value other than DOWNLOADED only logs; onUpdateDownloaded runs just for the downloaded
        // case.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Log.i(BaseActivity.LOG_TAG, "addInAppUpdateStateListener()-> downloaded");
            activity.onUpdateDownloaded();
            return;
        }
        Log.i(BaseActivity.LOG_TAG, "addInAppUpdateStateListener()-> not downloaded");
    }
}
