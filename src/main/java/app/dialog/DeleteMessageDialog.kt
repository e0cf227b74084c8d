/*
 * Shows a confirmation dialog for deleting one or more chat messages and passes the user's choice
 * to a DeleteMessageListener, along with the same list given to the constructor. The heading
 * switches between singular and plural text by message count. Cancel and Delete-for-me are wired
 * on every showing. The delete-for-everyone button appears only when the caller does not hide it
 * and every selected message passes a time, status and flag check.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.config.UserConfigManager
import app.connection.ConnectionManager
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.SentOrReceived

class DeleteMessageDialog(context: Context,
                          val selectedMessages: ArrayList<ChatMessage>,
                          val listener: DeleteMessageListener,
                          val hideDeleteForEveryone: Boolean) : AppCompatDialog(context, 0) {

    interface DeleteMessageListener {
        fun onDeleteForMe(selectedMessages: ArrayList<ChatMessage>)

        fun onCancel()

        fun onDeleteForEveryone(selectedMessages: ArrayList<ChatMessage>)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_message)
        if (selectedMessages.size > 1) {
            findViewById<TextView>(R.id.tvHeading)!!.text = context.getString(R.string.delete_messages)
        } else {
            findViewById<TextView>(R.id.tvHeading)!!.text = context.getString(R.string.delete_message)
        }
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { listener.onCancel() }
        findViewById<Button>(R.id.btnDeleteForMe)!!.setOnClickListener { listener.onDeleteForMe(selectedMessages) }
        if (!hideDeleteForEveryone) {
            // check if delete for everyone can be shown for the messages

            var canDeleteNow = true
            // When the config expiry is valid, the reference time is pushed forward by
            // configExpiryMillis, which makes the age check stricter.
            var currentTime = System.currentTimeMillis()
            if (ConnectionManager.isConfigExpiryValid) {
                currentTime += ConnectionManager.configExpiryMillis
            }
            for (msg in selectedMessages) {
                // A message blocks the option if it was received, or is older than
                // refreshIntervalMillis, or has status below 2, or is already deleted for
                // everyone, or is marked as abuse. For example, with an interval of 600000, a
                // current time of 1000000 and no expiry shift, a timestamp of 300000 fails because
                // 1000000 - 600000 = 400000 > 300000.
                if (msg.sentOrReceivedEnum == SentOrReceived.RECEIVED
                    || currentTime - UserConfigManager.refreshIntervalMillis > msg.timeStamp || msg.messageStatus < 2 || msg.deletedForEveryOne == 1 || msg.markedAsAbuse == 1) {
                    canDeleteNow = false
                    // One failing message hides the option for the whole selection, so the
                    // remaining messages need not be checked.
                    break
                }
            }
            if (canDeleteNow) {
                findViewById<Button>(R.id.btnDeleteForEveryOne)!!.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnDeleteForEveryOne)!!.setOnClickListener { listener.onDeleteForEveryone(selectedMessages) }
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
                findViewById<Button>(R.id.btnDeleteForEveryOne)!!.visibility = View.GONE
            }
        } else {
            findViewById<Button>(R.id.btnDeleteForEveryOne)!!.visibility = View.GONE
        }
    }
}
