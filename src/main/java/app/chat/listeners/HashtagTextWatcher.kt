/*
 * Keeps hashtag styling in the group-chat message box in step with typing. When a delete key is
 * pressed, it removes a whole hashtag span at once, and whenever the text holds '#' it reapplies
 * hashtag spans. After every change, in any chat type, it refreshes the send button state.
 */
package app.chat.listeners

import android.text.Editable
import app.connection.applyHashTagSpanCommitEditText
import app.connection.getLastWordStartPosition
import app.ui.listener.TextChangeWatcher
import app.util.AppUtils
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class HashtagTextWatcher(private val activity: ChatActivity) : TextChangeWatcher() {
    override fun onFilteredTextChanged(text: CharSequence, start: Int, previousLength: Int, lengthDifference: Int, deleteKeyPressed: Boolean) {
        if (activity.chatType != ChatType.GROUP) {
            return
        }
        // Any exception below, such as a failed Editable cast or a null word start, is swallowed
        // and the text is left as typed.
        try {
            val t = text as Editable
            // Backspacing into a styled hashtag deletes the last RoundedBackgroundSpan over the
            // last word from its start to its end, so the tag goes as a unit rather than one
            // character at a time.
            if (deleteKeyPressed) {
                val lastWordStartPosition = activity.etMessage.getLastWordStartPosition()
                val lastWordPosition = lastWordStartPosition.first!!
                val lastWord = lastWordStartPosition.second

                // A blank last word means there is no tag to remove.
                if (AppUtils.isBlank(lastWord)) {
                    return
                }

                val spans: Array<out RoundedBackgroundSpan> = t.getSpans<RoundedBackgroundSpan>(lastWordPosition, lastWordPosition + lastWord!!.length, RoundedBackgroundSpan::class.java)
                if (spans.isNotEmpty()) {
                    val lastSpan = spans.get(spans.size - 1)
                    t.delete(t.getSpanStart(lastSpan), t.getSpanEnd(lastSpan))
                }
            }
            val inputText = ChatActivity.getMessageInput(activity).toString()
            if (inputText.contains("#")) {
                applyHashTagSpanCommitEditText(ChatActivity.getMessageInput(activity), activity.hashtagPattern, activity.lastVisiblePosition, activity.regularTypeface)
            }
        } catch (e: Exception) {
            // Ignore...
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        super.afterTextChanged(editable)
        activity.updateSendButtonState()
    }
}
