package app.profile.update

import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity
import app.util.AppUtils

class ProfilePhotoPermissionListener(val activity: UpdateMyProfileActivity) : e.e.a.a.b {
    override fun a(list: List<PermissionInfo>?) {
        // Opens the picker only when every requested permission is granted. Otherwise a dialog is
        // shown. A null list throws here.
        if (AppUtils.allPermissionsGranted(list!!)) {
            // Configure and open the picker for a single profile picture
            val pickerBuilder = a0.a.b()
            pickerBuilder.e(1)
            a0.a.f.h = R.style.LibAppTheme
            pickerBuilder.d(activity.getString(R.string.select_profile_picture))
            a0.a.f.j = false
            a0.a.f.n = true
            a0.a.f.p = true
            a0.a.f.k = false
            a0.a.f.c = R.drawable.ic_camera_profile
            a0.a.f.b = true
            a0.a.f.o = 1
            // Launch comes last so that every setting above is already in place when the picker
            // opens.
            pickerBuilder.c(activity)
        } else AppUtils.showPermissionDialog(activity.context)
    }
}
