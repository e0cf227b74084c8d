/*
 * Reacts to a call-permission check for one phone number. On grant it builds an ACTION_CALL intent
 * for "tel:" plus the number and hands it to the presenter's view to start. On denial it shows an
 * error. Any other result type shows the never-ask-again prompt. Each branch logs at error level.
 */
package app.chat.draravo.listeners

import android.content.Intent
import android.net.Uri
import app.chat.bot.view.BotChatView
import app.util.Logger
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class CallPermissionListener(private val botActivity: BotActivity, private val phoneNumber: String)
    : com.androidfizz.fizzy.Fizzy.SinglePermissionListener {

    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        when (permissionInfo.type) {
            PermissionInfo.Type.GRANTED -> {

                Logger.error(BotActivity.TAG, "Permission granted")
                val chatPresenter = botActivity.presenter
                val intent = Intent(Intent.ACTION_CALL)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    // Parsing the URI and casting the presenter's view to BotChatView both sit
                    // inside the try, so a failed cast or a failed start only prints a stack trace
                    // and no call is placed.
                    intent.data = Uri.parse("tel:$phoneNumber")
                    (chatPresenter.view as BotChatView).startIntent(intent, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            PermissionInfo.Type.DENIED -> {
                val text = botActivity.getString(R.string.text_permission_call)
                botActivity.showError(text)
                Logger.error(BotActivity.TAG, "Permission Denied")
            }
            else -> {
                val text = botActivity.getString(R.string.text_phone_permission)
                botActivity.showNeverAskPermissions(text)
                Logger.error(BotActivity.TAG, "Permission never ask me again")
            }
        }
    }
}
