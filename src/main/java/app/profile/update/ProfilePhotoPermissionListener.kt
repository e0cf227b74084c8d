/*
 * After a permission check, opens a photo picker limited to one image, with camera capture and a
 * folder view. When the check reports that not all permissions were granted, it shows the
 * permission dialog instead.
 */
package app.profile.update

import com.androidfizz.fizzy.Fizzy
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import app.util.AppUtils
import droidninja.filepicker.FilePickerBuilder

class ProfilePhotoPermissionListener(val activity: UpdateMyProfileActivity) : Fizzy.MultiplePermissionListener {
    override fun onPermissionsChecked(list: List<PermissionInfo>?) {
        // The permission list must be non-null; a null list throws before any picker or dialog
        // appears.
        if (AppUtils.allPermissionsGranted(list!!)) {
            // Configure and open the picker for a single profile picture
            val pickerBuilder = FilePickerBuilder()
            pickerBuilder.setMaxCount(1)
            pickerBuilder.setActivityTheme(R.style.LibAppTheme)
            pickerBuilder.setActivityTitle(activity.getString(R.string.select_profile_picture))
            // Videos and GIFs are excluded, so only still images or a camera shot can be picked.
            pickerBuilder.enableVideoPicker(false)
            pickerBuilder.enableCameraSupport(true)
            pickerBuilder.showFolderView(true)
            pickerBuilder.showGifs(false)
            pickerBuilder.setCameraPlaceholder(R.drawable.ic_camera_profile)
            pickerBuilder.enableImagePicker(true)
            pickerBuilder.withOrientation(1)
            pickerBuilder.pickPhoto(activity)
        } else AppUtils.showPermissionDialog(activity.context)
    }
}
