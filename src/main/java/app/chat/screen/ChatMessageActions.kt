/*
 * Decides which rows of the thread's message list can be swiped, and what each swipe does. A left
 * swipe opens the message info screen, and only the user's own messages that are not attachments
 * allow it. A right swipe opens a reply, and only a fixed set of message type ordinals allow it.
 * Both directions are refused for deleted, selected or abuse-marked messages.
 */
package app.chat.screen

import android.content.Context
import app.chat.task.isDeletedTask
import app.util.AppUtils
import app.ui.listener.SwipeActionCallback
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoActivity
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class ChatMessageActions(private val threadActivity: ThreadActivity, context: Context) : SwipeActionCallback(context) {
    override fun canSwipeLeft(position: Int): Boolean {
        // A negative position, such as -1 for a row with no adapter position, is rejected before
        // chatMessages is indexed.
        if (position < 0) return false
        val chatMessage = threadActivity.chatMessages[position]
        return !isDeletedTask(chatMessage) && !chatMessage.isSelected && chatMessage.markedAsAbuse != 1 &&
                chatMessage.sentOrReceivedEnum != SentOrReceived.RECEIVED
                && !AppUtils.isAttachmentType(chatMessage.messageTypeEnum)
    }

    override fun canSwipeRight(position: Int): Boolean {
        if (position < 0) return false
        val chatMessage = threadActivity.chatMessages[position]
        if(isDeletedTask(chatMessage) || chatMessage.isSelected || chatMessage.markedAsAbuse == 1) {
            return false
        }
        // ordinals of the message types that can be swiped right
        return when (chatMessage.messageTypeEnum.ordinal) {
            // Even for these types, the message that is already the reply parent (its stanzaId
            // equals parentStanzaId) cannot be swiped again.
            2, 3, 4, 5, 6, 26, 28 -> {
                chatMessage.stanzaId != threadActivity.parentStanzaId
            }
            else -> false
        }
    }

    override fun onSwipeLeft(position: Int) {
        if (position < 0) return
        // When offline, a toast is shown instead of opening the info screen.
        if (!NetworkUtil.isConnected()) {
            val text = threadActivity.getString(R.string.no_internet_connection)
            threadActivity.showToast(text)
            return
        }
        val chatMessage = threadActivity.chatMessages[position]
        threadActivity.startActivity(MessageInfoActivity.newIntent(threadActivity.mContext, chatMessage.stanzaId))
    }

    override fun onSwipeRight(position: Int) {
        if (position < 0) return
        val chatMessage = threadActivity.chatMessages[position]
        // Passing canSwipeRight is not enough; the activity's isMessageActionable check must also
        // pass before the reply is shown.
        if(threadActivity.isMessageActionable(chatMessage)) { threadActivity.showReply(chatMessage) }
    }
}
