package app.messenger.core.ui.preview.gallery

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * The gallery screen: pages of media messages, with the message lists kept in step with updates,
 * removals, deletions and tag changes.
 */
interface GalleryPreviewView : BaseView {
    fun showMessages(messageList: List<ChatMessage>?)
    fun showSingleMessage(message: ChatMessage)
    fun showToast(message: String)
    fun close()
    fun getOthersJid(): String?
    fun onMessagesUpdated(messageIds: ArrayList<String>)
    fun onMessagesRemoved(messageIds: ArrayList<String>)
    fun onMessagesDeleted(messageIds: ArrayList<String>)
    fun setMessageTagged(messageId: String, tagged: Boolean)
}
