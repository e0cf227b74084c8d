package app.chat.screen

import android.widget.Toast
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import app.util.AppUtils
import e.e.a.a.c

class StoragePermissionListener(private val activity: ThreadActivity) : c {

    override fun a(permissionInfo: PermissionInfo) {
        // Any result other than GRANTED only shows a long toast pointing to app info.
        if (permissionInfo.a == PermissionInfo.Type.GRANTED) {
            activity.pickDocuments()
        } else {
            AppUtils.showToastWithDuration(activity, activity.getString(R.string.open_appinfo_permission), Toast.LENGTH_LONG)
        }
    }

}
