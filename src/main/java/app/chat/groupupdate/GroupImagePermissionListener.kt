/*
 * Reacts to the result of a multi-permission request. When all permissions are granted, it
 * configures a FilePickerBuilder for a single photo, with camera and folder view but no video or
 * GIFs, and opens it from the activity. Otherwise it shows the permission dialog.
 */
package app.chat.groupupdate

import app.util.AppUtils
import com.androidfizz.fizzy.Fizzy
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupActivity
import droidninja.filepicker.FilePickerBuilder

class GroupImagePermissionListener(val activity: UpdateGroupActivity) : Fizzy.MultiplePermissionListener {
    override fun onPermissionsChecked(list: List<PermissionInfo>?) {
        // A null list throws here at !!, before either branch runs.
        if (AppUtils.allPermissionsGranted(list!!)){
            val mImagePicker = FilePickerBuilder()
            mImagePicker.setMaxCount(1) // a single image can be selected.

            // the picker settings are static fields.
            mImagePicker.setActivityTheme(R.style.LibAppTheme) // theme
            mImagePicker.setActivityTitle(activity.getString(R.string.select_group_image)) // title
            mImagePicker.enableVideoPicker(false)
            mImagePicker.enableCameraSupport(true)
            mImagePicker.showFolderView(true)
            mImagePicker.showGifs(false)
            mImagePicker.setCameraPlaceholder(R.drawable.ic_camera_profile) // camera icon
            mImagePicker.enableImagePicker(true)
            mImagePicker.withOrientation(1)

            // start image picker.
            mImagePicker.pickPhoto(activity)

        }else{
            // show permission dialog.
            AppUtils.showPermissionDialog(activity.context)
        }
    }

}
