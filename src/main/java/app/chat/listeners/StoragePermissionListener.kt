/*
 * Receives the storage permission result that gates the document picker. On a grant it opens the
 * picker; on any other result it shows the open_appinfo_permission message with a duration of 1.
 */
package app.chat.listeners

import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import app.util.AppUtils

class StoragePermissionListener(private val activity: ChatActivity) : com.androidfizz.fizzy.Fizzy.SinglePermissionListener {

    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        if (permissionInfo.type == PermissionInfo.Type.GRANTED) {
            activity.openDocumentPicker()
        } else {
            AppUtils.showToastWithDuration(activity, activity.getString(R.string.open_appinfo_permission), 1)
        }

    }

}
