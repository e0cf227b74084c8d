/*
 * For each connection state received while UserConfigManager.connected is set, it dismisses the
 * current kick-user dialog. Unless the activity is finishing, it then shows a new dialog for that
 * state. The subscription is kept in activity.startupDisposable.
 */
package app.search;

import com.norsalor.altmessenger.axmpp.SingleConnection;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.connection.SilentObserver;
import app.config.UserConfigManager;
import app.dialog.KickUserDialog;
import app.util.AppUtils;

import io.reactivex.disposables.Disposable;

public class ConnectionStateSubscriber extends SilentObserver<SingleConnection.State> {
    public final BaseActivity activity;

    public ConnectionStateSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.startupDisposable = d;
    }

    @Override
    public void onNext(SingleConnection.State state) {
        if (UserConfigManager.connected) {
            AppUtils.dismissDialog(activity.kickUserDialog);
            // Dismissal above runs even when finishing, so no earlier dialog is left open.
            if (!activity.isFinishing()) {
                activity.kickUserDialog = new KickUserDialog(activity, state, new ConnectionDialogCallback(activity));
                activity.kickUserDialog.show();
            }
        }
    }
}
