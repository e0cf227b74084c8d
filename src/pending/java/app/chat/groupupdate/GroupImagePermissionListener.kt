package app.chat.groupupdate

import app.util.AppUtils
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupActivity

class GroupImagePermissionListener(val activity: UpdateGroupActivity) : e.e.a.a.b {
    override fun a(list: List<PermissionInfo>?) {
        // The picker is set up and opened only when every listed permission is granted. A null
        // list throws.
        if (AppUtils.allPermissionsGranted(list!!)){
            // Every option below is set before the start call. As static fields, they also carry
            // over to later pickers.
            val mImagePicker = a0.a.b()
            mImagePicker.e(1) // a single image can be selected.

            // the picker settings are static fields.
            val chatTaskK = a0.a.f.r
            a0.a.f.h = R.style.LibAppTheme // theme
            mImagePicker.d(activity.getString(R.string.select_group_image)) // title
            a0.a.f.j = false
            a0.a.f.n = true
            a0.a.f.p = true
            a0.a.f.k = false
            a0.a.f.c = R.drawable.ic_camera_profile // camera icon
            a0.a.f.b = true
            a0.a.f.o = 1

            // start image picker.
            mImagePicker.c(activity)

        }else{
            // show permission dialog.
            AppUtils.showPermissionDialog(activity.context)
        }
    }

}
