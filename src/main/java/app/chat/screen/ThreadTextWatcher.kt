/*
 * Keeps the message input of a group chat styled while it changes. A deletion that reaches a
 * RoundedBackgroundSpan removes that span's text in one step, and every accepted change reapplies
 * hashtag spans using the activity's pattern, colour and typeface. After any text change the
 * activity refreshes its input views.
 */
package app.chat.screen

import android.text.Editable
import app.chat.listeners.RoundedBackgroundSpan
import app.connection.getLastWordStartPosition
import app.connection.applyHashTagSpanCommitEditText
import app.ui.listener.TextChangeWatcher
import app.util.AppUtils
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class ThreadTextWatcher(
    private val activity: ThreadActivity
) : TextChangeWatcher() {

    override fun onFilteredTextChanged(text: CharSequence, start: Int, count: Int, after: Int, deletion: Boolean) {

        // Other chat types return here, so they get neither span deletion nor hashtag styling;
        // afterTextChanged still runs for them.
        if (activity.chatType != ChatType.GROUP) return
        val chatInput = text as Editable

        if (deletion) {
            val pair = activity.etMessage.getLastWordStartPosition()
            val lastWordStartPosition = pair.first
            val message = pair.second

            // A blank last word returns early, which also skips the hashtag pass below.
            if (AppUtils.isBlank(message)) return

            // Searches for spans over the last word, from its start to its start plus its length.
            val spans = chatInput.getSpans(
                lastWordStartPosition,
                lastWordStartPosition + message.length,
                RoundedBackgroundSpan::class.java
            )
            val index = spans.size - 1
            // Only the last span in the returned array is removed, together with all the text it
            // covers; with no span the deletion stays as typed.
            if (index >= 0) {
                chatInput.delete(chatInput.getSpanStart(spans.get(index)), chatInput.getSpanEnd(spans.get(index)))
            }
        }

        val messageEditText = activity.etMessage
        val hashtagPattern = ThreadActivity.hashtagPattern
        val primaryColor = activity.primaryColor
        val typeface = activity.typeface
        // Runs after any span deletion, so the styling matches the final text.
        applyHashTagSpanCommitEditText(messageEditText, hashtagPattern, primaryColor, typeface)
    }

    override fun afterTextChanged(text: Editable) {
        super.afterTextChanged(text)
        // Called after super, so the base watcher handles the change before the activity refreshes
        // its views.
        activity.updateInputViews()
    }
}
