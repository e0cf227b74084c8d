package app.group.create

import app.util.AppUtils
import app.util.Logger
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import e.e.a.a.b

class CreateGroupPermissionListener(private val activity: CreateGroupActivity) : b {


    override fun a(permissions: List<PermissionInfo>) {
        // An empty result list does nothing.
        if (permissions.isNotEmpty()) {
            var grantedPermissionCount = 0
            var neverAskMeAgainCount = 0
            for (permission in permissions) {
                if (permission.a === PermissionInfo.Type.GRANTED) grantedPermissionCount++ else if (permission.a === PermissionInfo.Type.NEVER_ASK_ME_AGAIN) neverAskMeAgainCount++
            }
            // The picker opens only when exactly two entries come back granted; a partial grant
            // with no never-ask entry does nothing.
            if (2 == grantedPermissionCount) {
                Logger.d("CreateGroupActivity", "All permissions are given")
                // configure and open the picker for a single group image
                val imagePicker = a0.a.b()
                imagePicker.e(1)
                a0.a.f.h = R.style.LibAppTheme
                imagePicker.d(activity.getString(R.string.select_group_image))
                a0.a.f.j = false
                a0.a.f.n = true
                a0.a.f.p = true
                a0.a.f.k = false
                a0.a.f.c = R.drawable.ic_camera_profile
                a0.a.f.b = true
                a0.a.f.o = 1
                imagePicker.c(activity)
            } else if (neverAskMeAgainCount > 0) {
                Logger.d("CreateGroupActivity", "permission denied")
                AppUtils.showPermissionDialog(activity.activityContext)
            }
        }


    }

}
