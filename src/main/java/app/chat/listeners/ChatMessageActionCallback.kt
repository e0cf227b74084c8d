/*
 * Decides, for each row index into ChatActivity.chatMessages, whether a left or right swipe is
 * allowed, then acts on that same index. The can-methods filter on the message's own flags. The
 * on-methods open message info on the left or show a reply on the right. A negative index is
 * refused or ignored in every method.
 */
package app.chat.listeners

import android.content.Context
import app.chat.task.isDeletedTask
import app.ui.listener.SwipeActionCallback
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoActivity

/**
 * Callback for swipe actions in ChatActivity.
 * This callback is used to handle swipe actions on chat messages.
 * It allows for reply on chat bubble and message info on sent message swipe.
 */
class ChatMessageActionCallback(
    private val chatActivity: ChatActivity,
    context: Context
) : SwipeActionCallback(context) {


    /**
     * A left swipe is allowed only for messages that are not RECEIVED and not an attachment type,
     * besides the deleted, abuse, selection and thread checks shared with the right swipe.
     */
    override fun canSwipeLeft(position: Int): Boolean {
        if (position < 0) return false

        val message = chatActivity.chatMessages[position]

        return !isDeletedTask(message) &&
                message.markedAsAbuse != 1 &&
                !message.isSelected &&
                !message.isThread &&
                message.sentOrReceivedEnum != SentOrReceived.RECEIVED &&
                !AppUtils.isAttachmentType(message.messageTypeEnum)
    }

    override fun canSwipeRight(position: Int): Boolean {
        if (position < 0) return false

        val message = chatActivity.chatMessages[position]

        return !isDeletedTask(message) &&
                !message.isSelected &&
                message.markedAsAbuse != 1 &&
                // Ordinals of the message types that allow this swipe
                when (message.messageTypeEnum.ordinal) {
                    // Matching by ordinal ties this list to the declaration order of the message
                    // type enum, so inserting or reordering entries changes which types accept a
                    // right swipe.
                    2, 3, 4, 5, 6, 26, 28 -> true
                    else -> false
                } &&
                !message.isThread
    }

    override fun onSwipeLeft(position: Int) {
        if (position < 0) return

        // Message info needs a connection, so without one only a message is shown and nothing is
        // opened.
        if (!NetworkUtil.isConnected()) {
            chatActivity.showMessage(chatActivity.getString(R.string.no_internet_connection))
            return
        }

        val message = chatActivity.chatMessages[position]

        val context = chatActivity.context
        val stanzaId = message.stanzaId
        // MessageInfoActivity receives the message only through its stanzaId.
        chatActivity.startActivity(MessageInfoActivity.newIntent(context, stanzaId))
    }

    override fun onSwipeRight(position: Int) {
        if (position < 0) return

        val message = chatActivity.chatMessages[position]

        chatActivity.showReply(message)
    }
}
