/*
 * Handles a tap on the story-line control. The tap is ignored when the presenter reports offline
 * and the subtitle is not visible. If the second-to-last message is an SL item of subtype SL_HELP,
 * the list scrolls down and that row is redrawn with a fade. Otherwise initial help is requested,
 * a progress bar appears, the control stops being clickable, the keyboard is hidden and
 * showFeedbackLayout is called with false.
 */
package app.chat.draravo.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import com.norsalor.altmessenger.widgit.CommitEditText
import app.util.Logger

class StoryLineClickListener(private val botActivity: BotActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val isStoryLineDisabled: Boolean = botActivity.presenter.isOffline

        if (isStoryLineDisabled && botActivity.findViewById<TextView>(R.id.tvSubtitle).visibility != View.VISIBLE) {
            Logger.error(BotActivity.TAG, "initStoryLine -> internet theek nahi ha :[")
            return
        }

        // With no messages nothing happens. With one message the index is -1 and getOrNull yields
        // null, so help is requested.
        if(botActivity.botMessages.isNotEmpty()) {
            try {
                val index = botActivity.botMessages.size - 2
                val botMessage = botActivity.botMessages.getOrNull(index)
                val designObject = botMessage?.designObject

                if(designObject != null && designObject.type == "SL") {
                    val subType = designObject.subType
                    if(subType != null && subType == "SL_HELP"){
                        botActivity.scrollToBottom()
                        botMessage?.isShowFadeAnimation = true
                        // Only the row at index is notified, so the fade flag set above is applied
                        // to that row alone.
                        botActivity.adapter.notifyItemChanged(index)
                        return
                    }
                }

                botActivity.presenter.sendInitialHelp()
                botActivity.findViewById<CircularProgressBar>(R.id.progressBarDraravoStoryLine).visibility = View.VISIBLE
                botActivity.findViewById<ImageView>(R.id.ivDraravoStoryLine).isClickable = false
                val inputMethodManager = botActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(botActivity.findViewById<CommitEditText>(R.id.draravoEtMessage).windowToken,0)
                botActivity.showFeedbackLayout(false)
            } catch(e : ArrayIndexOutOfBoundsException) {
                return
            }
        }
    }
}
