/*
 * Handles a tap on a mention suggestion by replacing the word being typed with the tapped view's
 * tag name plus a space. For example, the text "hi @sa" with a tag "Sam" becomes "hi Sam ".
 */
package app.chat.screen

import android.text.SpannableString
import android.view.View
import app.connection.getLastWordStartPosition
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class MentionClickListener(private val threadActivity: ThreadActivity) : ItemClickListener {
    override fun onItemClicked(view: View, position: Int) {
        threadActivity.clearGoals()
        val name = view.tag as String
        val text = threadActivity.etMessage.text
        if (text != null) {
            // The pair gives the start offset of the last word and the word itself, so exactly
            // that span is replaced.
            val pair = threadActivity.etMessage.getLastWordStartPosition()
            val offset = pair.first
            val previousWord = pair.second
            text.replace(offset, offset + previousWord.length, SpannableString("$name "))
        }
    }
}
