/*
 * Handles the answer to a multi-permission request for the group creation screen. It counts
 * granted and permanently denied permissions, opens a one-photo image picker with camera support
 * when exactly two are granted, and otherwise shows the permission dialog if any were denied with
 * never ask again.
 */
package app.group.create

import app.util.AppUtils
import app.util.Logger
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import com.androidfizz.fizzy.Fizzy
import droidninja.filepicker.FilePickerBuilder

class CreateGroupPermissionListener(private val activity: CreateGroupActivity) : Fizzy.MultiplePermissionListener {


    override fun onPermissionsChecked(permissions: List<PermissionInfo>) {
        // An empty answer does nothing.
        if (permissions.isNotEmpty()) {
            var grantedPermissionCount = 0
            var neverAskMeAgainCount = 0
            for (permission in permissions) {
                if (permission.type === PermissionInfo.Type.GRANTED) grantedPermissionCount++ else if (permission.type === PermissionInfo.Type.NEVER_ASK_ME_AGAIN) neverAskMeAgainCount++
            }
            // Needs exactly two grants: one granted plus one ordinary denial matches neither
            // branch, so nothing happens.
            if (2 == grantedPermissionCount) {
                Logger.d("CreateGroupActivity", "All permissions are given")
                // configure and open the picker for a single group image
                val imagePicker = FilePickerBuilder()
                imagePicker.setMaxCount(1)
                imagePicker.setActivityTheme(R.style.LibAppTheme)
                imagePicker.setActivityTitle(activity.getString(R.string.select_group_image))
                imagePicker.enableVideoPicker(false)
                imagePicker.enableCameraSupport(true)
                imagePicker.showFolderView(true)
                imagePicker.showGifs(false)
                imagePicker.setCameraPlaceholder(R.drawable.ic_camera_profile)
                imagePicker.enableImagePicker(true)
                imagePicker.withOrientation(1)
                imagePicker.pickPhoto(activity)
            } else if (neverAskMeAgainCount > 0) {
                Logger.d("CreateGroupActivity", "permission denied")
                AppUtils.showPermissionDialog(activity.activityContext)
            }
        }


    }

}
