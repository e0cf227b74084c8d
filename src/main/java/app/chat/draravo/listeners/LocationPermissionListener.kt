/*
 * Handles the location permission check for BotActivity. A grant goes on to checking location
 * settings with the accuracy flag and the optional message. A denial shows an error and clears the
 * busy state. Any other result shows the never-ask-again prompt. In the last two branches, the
 * tracking API is called with false only on the first location request, guarded by a shared static
 * flag.
 */
package app.chat.draravo.listeners

import app.util.Logger
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class LocationPermissionListener(private val botActivity: BotActivity,
                                 private val accurate: Boolean,
                                 private val message: BotMessage?) : com.androidfizz.fizzy.Fizzy.SinglePermissionListener {

    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        when (permissionInfo.type) {
            PermissionInfo.Type.GRANTED -> {
                Logger.error("LOC", "Permission Granted (ACCESS FINE LOCATION)")
                botActivity.checkLocationSettings(accurate, message)
            }
            PermissionInfo.Type.DENIED -> {
                val text = botActivity.getString(R.string.text_permission_nearby)
                botActivity.showError(text)
                Logger.error("LOC", "Permission Denied")
                botActivity.setBusy(false)
                // The flag is cleared before the call, so later refusals skip the API call until
                // something sets it true again.
                if (BotActivity.isFirstLocationRequest) {
                    BotActivity.isFirstLocationRequest = false
                    botActivity.presenter.hitLocTrackingAPI(false)
                }
            }
            else -> {
                val text = botActivity.getString(R.string.text_enable_location)
                botActivity.showNeverAskPermissions(text)
                Logger.error("LOC", "Permission never ask me again")
                if (BotActivity.isFirstLocationRequest) {
                    BotActivity.isFirstLocationRequest = false
                    botActivity.presenter.hitLocTrackingAPI(false)
                }
            }
        }
    }
}
