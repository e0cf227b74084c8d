/*
 * Non-cancellable yes/no dialog asking whether notifications arrive, using default text when the
 * given message is blank. Both buttons cast the listener to NotificationDialogCallback, dismiss
 * the activity's notificationDialog, set npsConfig.isPopupShown and call requestNpsData with the
 * answer. "No" then also opens NotificationWebActivity with callback.url under "popup_url".
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.search.NotificationDialogCallback
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.autostart.NotificationWebActivity

class NotificationDialog(context: Context, val message: String, val listener: NotificationListener)
    : AlertDialog(context) {

    interface NotificationListener 

    /**
     * {@inheritDoc}
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notification)
        // Back press and outside taps cannot close it, so one of the two buttons must be tapped.
        setCancelable(false)
        if (AppUtils.isNotBlank(message)) {
            findViewById<TextView>(R.id.tvMesssage).text = message
        } else {
            findViewById<TextView>(R.id.tvMesssage).text = context
                .getString(R.string.are_you_receiving_message_notification)
        }
        findViewById<Button>(R.id.btnNo).setOnClickListener {
            val callback = listener as NotificationDialogCallback
            // Any exception in this block is swallowed silently, and the steps after the failing
            // one are skipped.
            try {
                AppUtils.dismissDialog(callback.activity.notificationDialog)
                callback.activity.requestNpsData(false)
                val activity = callback.activity
                activity.npsConfig.isPopupShown = true
                val activityContext = activity.context
                val popUpUrl = callback.url
                // opens the pop-up url in the in-app web screen
                val intent = Intent(activityContext, NotificationWebActivity::class.java)
                intent.putExtra("popup_url", popUpUrl)
                // Started from the activity's context taken from the callback, not from the
                // dialog's own context.
                activityContext.startActivity(intent)
            } catch (e: Exception) {
            }
        }

        // Unlike "No", this path has no try block, so an exception here propagates.
        findViewById<Button>(R.id.btnYes).setOnClickListener {
            val callback = listener as NotificationDialogCallback
            AppUtils.dismissDialog(callback.activity.notificationDialog)
            val activity = callback.activity
            activity.npsConfig.isPopupShown = true
            activity.requestNpsData(true)
        }
    }


}
