/*
 * Restarts the app from the kick-user dialog. It takes the activity held by the
 * ConnectionDialogCallback listener, cancels its notifications and starts the splash screen as a
 * fresh task.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.splash.SplashActivity;

import app.search.ConnectionDialogCallback;

public final class RestartAppClickListener implements View.OnClickListener {
    public final KickUserDialog dialog;

    public RestartAppClickListener(KickUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity it = ((ConnectionDialogCallback) dialog.listener).activity;
        it.cancelNotifications();
        Intent intent = new Intent(it, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task, so the
        // splash screen starts as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        it.startActivity(intent);
    }
}
