/*
 * Handles the result of a single permission request made before a file action on a chat message.
 * The view, message and animate flag from the original tap are kept, so a grant can replay that
 * exact onFileActionClick call. A plain denial only logs. The never-ask-again case also opens the
 * app's permission dialog, because the system will not prompt again.
 */
package app.chat.screen

import android.view.View
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import app.util.AppUtils
import app.util.Logger
import com.androidfizz.fizzy.Fizzy

class MessagePermissionListener(private val activity: ThreadActivity, private val view: View, private val message: ChatMessage, private val animate: Boolean) : Fizzy.SinglePermissionListener {

    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        // The keyboard flag is cleared before any branch, whatever the outcome, since the
        // permission prompt has covered the screen.
        activity.isKeyboardVisible = false
        // 1: granted, 2: denied, anything else: never ask again
        when (permissionInfo.type) {
            PermissionInfo.Type.GRANTED -> {
                Logger.logInfo(ThreadActivity.TAG, "Permission granted")
                // The same action is replayed with the stored arguments, so the user does not need
                // to tap again.
                activity.onFileActionClick(view, message, animate)
            }
            PermissionInfo.Type.DENIED -> Logger.logInfo(ThreadActivity.TAG, "Permission Denied")
            else -> {

                Logger.logInfo(ThreadActivity.TAG, "Permission never ask me again")
                // Only this branch shows UI; after a DENIED result the action is simply dropped.
                AppUtils.showPermissionDialog(activity.mContext)

            }
        }
    }

}
