/*
 * NotificationDialog listener that keeps the activity and the popup URL from
 * NotificationSubscriber; it declares no methods of its own.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.dialog.NotificationDialog;

public class NotificationDialogCallback implements NotificationDialog.NotificationListener {
    public final BaseActivity activity;
    public final String url;

    public NotificationDialogCallback(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }
}
