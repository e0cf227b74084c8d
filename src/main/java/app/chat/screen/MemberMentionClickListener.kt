/*
 * Inserts a member mention when a row of the mention list is clicked. The partly typed last word
 * is replaced with "@" plus the member's name, and that text is covered by a RoundedBackgroundSpan
 * that carries the name and JID.
 */
package app.chat.screen

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import app.chat.listeners.RoundedBackgroundSpan
import app.config.UserConfigManager
import app.connection.getLastWordStartPosition
import app.ui.listener.ItemClickListener
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

internal class MemberMentionClickListener(private val threadActivity: ThreadActivity) : ItemClickListener {
    override fun onItemClicked(view: View, position: Int) {
        threadActivity.setRefreshing(true)
        val info = view.tag as ResGroupMember
        val memName = info.name
        val memJid = info.userId + "@" + UserConfigManager.domainName
        Logger.d(ThreadActivity.TAG, "Name = $memName jid = $memJid")
        val spannable = threadActivity.messageEditText.getText()
        if (spannable != null) {
            val startEndPair = threadActivity.messageEditText.getLastWordStartPosition()
            val startPos = startEndPair.first
            val wordToReplace = startEndPair.second
            // Two spaces follow the name. Picking "Jo Ray" replaces a typed "@jo" with "@Jo Ray
            // ", which is 9 characters.
            val replaceWith = "@$memName  "
            val span = SpannableString(replaceWith)
            spannable.replace(startPos, startPos + wordToReplace.length, span)
            val end = threadActivity.messageEditText.getSelectionEnd()
            // The span's range is counted back from the cursor, so the cursor must sit at the end
            // of the inserted text.
            val start = end - span.length
            spannable.setSpan(
                RoundedBackgroundSpan(
                    threadActivity.typeface, threadActivity.primaryColor, memName, memJid
                ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
