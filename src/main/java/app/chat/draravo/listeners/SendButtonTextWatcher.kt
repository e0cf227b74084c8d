/*
 * Switches the send/record button as the message text changes. Blank text dims the send icon and
 * moves the animator back to child 0. Non-blank text shows the next child and makes the icon
 * opaque, but only when the network is connected and child 0 is showing.
 */
package app.chat.draravo.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.ViewAnimator
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class SendButtonTextWatcher(private val botActivity: BotActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        val text = editable.toString()
        // The trim treats every character at or below a space as blank, so text made only of
        // spaces, tabs or newlines counts as empty.
        if (text.trim { it <= ' ' }.isEmpty()) {
            val ivSend = botActivity.findViewById<ImageView>(R.id.ivSend)
            ivSend.alpha = 0.4f
            val animator = botActivity.findViewById<ViewAnimator>(R.id.viewAnimatorDraravoSendAndRecordButton)
            if (animator.getDisplayedChild() != 0) {
                animator.showPrevious()
            }
        } else if (NetworkUtil.isConnected() && botActivity.findViewById<ViewAnimator>(R.id.viewAnimatorDraravoSendAndRecordButton).getDisplayedChild() == 0) {
            botActivity.findViewById<ViewAnimator>(R.id.viewAnimatorDraravoSendAndRecordButton).showNext()
            val ivSend = botActivity.findViewById<ImageView>(R.id.ivSend)
            ivSend.alpha = 1.0f
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
}
