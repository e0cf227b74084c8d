/*
 * Reports the result of the multi-permission request made before recording. If every result is
 * granted, a toast tells the user to press and hold. Otherwise a toast says some permissions were
 * denied.
 */
package app.chat.screen

import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import app.util.AppUtils
import com.androidfizz.fizzy.Fizzy

class RecordPermissionListener(val activity: ThreadActivity) : Fizzy.MultiplePermissionListener {

    override fun onPermissionsChecked(results: List<PermissionInfo>) {

        if (AppUtils.allPermissionsGranted(results)) {

            AppUtils.showToast(activity, "Press and hold to record...")

        } else {

            AppUtils.showToast(activity, "Some permissions denied...\\_(oo)_/")
        }

    }

}
