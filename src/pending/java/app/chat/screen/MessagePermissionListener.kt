package app.chat.screen

import android.view.View
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import app.util.AppUtils
import app.util.Logger
import e.e.a.a.c

class MessagePermissionListener(private val activity: ThreadActivity, private val view: View, private val message: ChatMessage, private val animate: Boolean) : c {

    override fun a(permissionInfo: PermissionInfo) {
        // Reset before the branch, so it holds for every outcome.
        activity.isKeyboardVisible = false
        // 1: granted, 2: denied, anything else: never ask again
        when (permissionInfo.a?.ordinal) {
            1 -> {
                Logger.logInfo(ThreadActivity.TAG, "Permission granted")
                activity.onFileActionClick(view, message, animate)
            }
            2 -> Logger.logInfo(ThreadActivity.TAG, "Permission Denied")
            else -> {

                Logger.logInfo(ThreadActivity.TAG, "Permission never ask me again")
                // Only this branch sends the user to the permission dialog.
                AppUtils.showPermissionDialog(ThreadActivity.requireContext(activity))

            }
        }
    }

}
