package app.chat.listeners

import android.view.View
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import app.util.Logger

class VoiceRecordPermissionListener(private val activity: ChatActivity, private val view : View, private val message : ChatMessage) : e.e.a.a.c {
    override fun a(permissionInfo: PermissionInfo) {
        // result type ordinal: 1 granted, 2 denied
        when (permissionInfo.a?.ordinal) {
            1 -> {
                Logger.info("ChatActivity", "Permission granted")
                activity.onFileActionClicked(view, message)
            }
            2 -> Logger.info("ChatActivity", "Permission Denied")
            else -> Logger.info("ChatActivity", "Permission never ask me again")
        }
    }
}
