/*
 * Inserts a picked group member into the message box as a mention. It closes the mention list and
 * replaces the word being typed with "@name" plus two spaces. It then marks that text with a
 * RoundedBackgroundSpan holding the name and a jid built from the member id and the configured
 * domain.
 */
package app.chat.listeners

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import app.config.UserConfigManager
import app.connection.getLastWordStartPosition
import app.ui.listener.ItemClickListener
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class MentionClickListener(
    private val chatActivity: ChatActivity
) : ItemClickListener {

    override fun onItemClicked(view: View, position: Int) {
        chatActivity.resetMentionList(remove = true)

        // The clicked view must carry a ResGroupMember as its tag, or the cast throws.
        val member = view.tag as ResGroupMember

        val jid = member.userId + "@" + UserConfigManager.domain
        val name = member.name
        Logger.info("ChatActivity", "Name = $name jid = $jid")

        val etMessageText = chatActivity.etMessage.text

        if (etMessageText != null) {
            val startAndText = chatActivity.etMessage.getLastWordStartPosition()
            val startPosition = startAndText.first
            val text = startAndText.second

            // Replace the word being typed with the mention name followed by two spaces
            val mentionName = "@$name  "
            val ss = SpannableString(mentionName)

            etMessageText.replace(startPosition, startPosition + text.length, ss)

            // The span range is measured back from the cursor, so it relies on the cursor sitting
            // right after the inserted text. For example, replacing "@jo" at 10..13 with "@Ann  "
            // (6 chars) leaves the cursor at 16 and gives a span of 10..16.
            val spanIntervalEnd = chatActivity.etMessage.selectionEnd
            val spanIntervalStart = spanIntervalEnd - ss.length

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the mention span.
            etMessageText.setSpan(
                RoundedBackgroundSpan(
                    chatActivity.regularTypeface,
                    chatActivity.lastVisiblePosition,
                    name,
                    jid
                ),
                spanIntervalStart, spanIntervalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
