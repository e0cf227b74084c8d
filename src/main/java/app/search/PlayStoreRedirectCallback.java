/*
 * Acts on the choice made in the update dialog. True opens the store listing for this package;
 * false dismisses activity.updateDialog.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.dialog.AppUpdateDialog;
import app.util.AppUtils;
import app.util.Logger;

import java.util.Objects;

public final class PlayStoreRedirectCallback implements AppUpdateDialog.UpdateListener {
    public final BaseActivity activity;

    public PlayStoreRedirectCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public final void onUpdateChoice(boolean update) {
        BaseActivity activity = this.activity;
        Objects.requireNonNull(activity);
        if (update) {
            Logger.d(BaseActivity.LOG_TAG, "Goto play store");
            // Stores the running version code in lastScreenState before leaving;
            // trackScreenChanges is set after the launch.
            activity.lastScreenState = AppUtils.getVersionCode(activity);
            final String appPackageName = activity.getPackageName();
            try {
                // Tries the market: scheme first. If no app handles it, ActivityNotFoundException
                // falls back to the https store page; a failure there is not caught.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            activity.trackScreenChanges = true;
            return;
        }
        Logger.d(BaseActivity.LOG_TAG, "update later");
        AppUtils.dismissDialog(activity.updateDialog);
    }
}
