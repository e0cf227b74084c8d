/*
 * Handles the chat-clear result. Each value sets clearChatDone, shows a success toast and
 * dismisses the dialog, and completion hides the progress indicator.
 */
package app.chat.draravo.listeners

import app.connection.SilentDisposableObserver
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotProfileActivity

class ClearMessagesObserver(private val botProfileActivity: BotProfileActivity) : SilentDisposableObserver<Any>() {
    override fun onNext(value: Any) {
        // A non-Boolean value makes this cast throw; the Boolean itself is not read afterwards.
        value as Boolean
        botProfileActivity.clearChatDone = true
        AppUtils.showToast(botProfileActivity, botProfileActivity.getString(R.string.messages_cleared_successfully))

        botProfileActivity.dialog?.dismiss()
    }

    override fun onComplete() {
        botProfileActivity.hideProgress()
    }
}
