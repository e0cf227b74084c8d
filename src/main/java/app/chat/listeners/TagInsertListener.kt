/*
 * Replaces the word being typed in the message box with the clicked tag plus a space, after hiding
 * the goals view.
 */
package app.chat.listeners

import android.text.SpannableString
import android.view.View
import app.connection.getLastWordStartPosition
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class TagInsertListener(private val chatActivity: ChatActivity) : ItemClickListener {

    override fun onItemClicked(view: View, position: Int) {
        chatActivity.hideGoals()

        // The clicked view must carry a String tag, or the cast throws.
        val viewTag = view.tag as String
        val etMessageText = chatActivity.etMessage.text

        if (etMessageText != null) {
            val startAndText = chatActivity.etMessage.getLastWordStartPosition()
            val startPosition = startAndText.first
            val text = startAndText.second

            // Replace the word being typed with the tag followed by a space
            val tag = "$viewTag "
            val ss = SpannableString(tag)

            // No span is set here, so the tag stays plain text. For example, replacing "#ru" with
            // "#run " turns 3 chars into 5.
            etMessageText.replace(startPosition, startPosition + text.length, ss)
        }
    }
}
