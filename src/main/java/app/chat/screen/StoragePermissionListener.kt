/*
 * Handles the storage write permission request that AttachmentAnimationListener starts for
 * documents. A grant opens the document picker through pickDocuments. Any other result, denied or
 * never ask again, shows a long toast with open_appinfo_permission.
 */
package app.chat.screen

import android.widget.Toast
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import app.util.AppUtils
import com.androidfizz.fizzy.Fizzy

class StoragePermissionListener(private val activity: ThreadActivity) : Fizzy.SinglePermissionListener {

    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        if (permissionInfo.type == PermissionInfo.Type.GRANTED) {
            activity.pickDocuments()
        } else {
            AppUtils.showToastWithDuration(activity, activity.getString(R.string.open_appinfo_permission), Toast.LENGTH_LONG)
        }
    }

}
