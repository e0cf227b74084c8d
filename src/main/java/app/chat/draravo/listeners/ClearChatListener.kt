/*
 * Asks the user to confirm clearing the chat, then clears it through the activity's repository.
 * The outer click shows a two-button dialog and stores it on the activity. The nested listener,
 * chosen by type, either starts the clear request on the io scheduler and observes results on the
 * main thread, or dismisses the stored dialog.
 */
package app.chat.draravo.listeners

import android.view.View
import app.config.UserConfigManager
import app.dialog.GenericTwoActionDialog
import app.util.AppUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotProfileActivity

class ClearChatListener(val botActivity: BotProfileActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialog = GenericTwoActionDialog(botActivity, botActivity.getString(R.string.clear_chat_q))
        dialog.positiveText = botActivity.getString(R.string.ok)
        // Type 0 is the OK path and type 1 the cancel path; these values must match the when
        // branches below, and any other value does nothing.
        dialog.positiveListener = DialogClickListener(0, this)
        dialog.negativeText = botActivity.getString(R.string.cancel)
        dialog.negativeListener = DialogClickListener(1, this)
        dialog.show()
        botActivity.dialog = dialog
    }

    class DialogClickListener(private val type: Int, private val clearChatListener: ClearChatListener) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (type) {
                0 -> {
                    val activity = clearChatListener.botActivity
                    // Progress is shown before the request starts; ClearMessagesObserver hides it
                    // on completion.
                    activity.showProgress()
                    activity.repository.clearChatMessages(UserConfigManager.domainName, UserConfigManager.jid, UserConfigManager.nickname)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ClearMessagesObserver(activity))
                }
                1 -> AppUtils.dismissDialog(clearChatListener.botActivity.dialog)
            }
        }
    }
}
