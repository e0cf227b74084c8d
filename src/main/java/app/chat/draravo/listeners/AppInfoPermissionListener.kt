/*
 * Handles the result of a single permission check for BotActivity. A granted permission goes on to
 * document picking, and any other result shows a long toast asking the user to open the app info
 * permission setting.
 */
package app.chat.draravo.listeners

import android.widget.Toast
import app.util.AppUtils
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class AppInfoPermissionListener(private val mActivity: BotActivity) : com.androidfizz.fizzy.Fizzy.SinglePermissionListener {
    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        if (permissionInfo.type === PermissionInfo.Type.GRANTED) {
            mActivity.pickDocuments()
        } else {
            AppUtils.showToastWithDuration(mActivity, mActivity.getString(R.string.open_appinfo_permission), Toast.LENGTH_LONG)
        }
    }
}
