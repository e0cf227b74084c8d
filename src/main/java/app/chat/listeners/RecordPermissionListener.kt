/*
 * Handles the result of the joint recording permission request. If every requested permission was
 * granted, the user is told to press and hold; otherwise a denial toast is shown.
 */
package app.chat.listeners

import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import app.util.AppUtils

class RecordPermissionListener(private val activity: ChatActivity) : com.androidfizz.fizzy.Fizzy.MultiplePermissionListener {
    override fun onPermissionsChecked(permissions: MutableList<PermissionInfo>?) {
        if (AppUtils.allPermissionsGranted(permissions)) {
            AppUtils.showToast(activity, "Press and hold to record...")
        } else {
            AppUtils.showToast(activity, "Some permissions denied...\\_(oo)_/")
        }
    }
}
