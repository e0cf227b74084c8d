/*
 * Permission callback bound to one message and its view. When the permission is granted, it
 * carries out the file action for that message through onFileActionClicked. A denial or any other
 * result is only logged, so the user's tap has no further effect.
 */
package app.chat.listeners

import android.view.View
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import app.util.Logger

class VoiceRecordPermissionListener(private val activity: ChatActivity, private val view : View, private val message : ChatMessage) : com.androidfizz.fizzy.Fizzy.SinglePermissionListener {
    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        // result type ordinal: 1 granted, 2 denied
        when (permissionInfo.type) {
            PermissionInfo.Type.GRANTED -> {
                Logger.info("ChatActivity", "Permission granted")
                activity.onFileActionClicked(view, message)
            }
            PermissionInfo.Type.DENIED -> Logger.info("ChatActivity", "Permission Denied")
            else -> Logger.info("ChatActivity", "Permission never ask me again")
        }
    }
}
