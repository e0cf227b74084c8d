/*
 * Callbacks that the profile presenter and its observers use to drive the screen: toasts, the
 * message list, contact detail, favorite state and the last-message marker. It also exposes the
 * current and conversation jids.
 */
package app.userprofile.presenter

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail

interface UserProfileView : BaseView {
    fun showLastMessageId(messageId: Long)

    val currentJid: String
    val conversationJid: String

    fun setFavoriteState(isMarked: Boolean, permanentlyFavorite: Boolean)

    fun clearMessageList()

    fun showToast(message: String)

    fun updateLastMessageId(lastMessageId: Long)

    fun showMessages(messages: ArrayList<ChatMessage>)

    fun showContactDetail(contactDetail: ContactDetail)
}
