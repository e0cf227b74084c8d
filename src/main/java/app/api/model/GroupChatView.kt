/*
 * Declares what a group chat screen exposes to its presenter. Callbacks push members, messages,
 * admins, counts and favorite state into the UI, and getters let the presenter read the group's
 * and the user's jids and names.
 */
package app.api.model

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember

interface GroupChatView : BaseView {
    /**
     * Member events carry only the member's jid.
     */
    fun onMemberAdded(jid: String)

    fun scrollToMessage(timestamp: Long)

    fun setLastReadTime(timestamp: Long)

    fun getMyJid(): String

    fun showAdmins(admins: ArrayList<String>)

    fun updateFavorite(favorite: Boolean, changed: Boolean)

    fun showMessage(message: String)

    fun onMemberPromoted(jid: String)

    fun getGroupJid(): String

    fun getGroupName(): String

    fun getGroupIcon(): String

    fun getUserName(): String

    fun setLastMessageTime(timestamp: Long)

    fun onMemberRemoved(jid: String)

    fun onMessagesCleared()

    fun showMessages(messages: ArrayList<ChatMessage>)

    fun setMemberCount(count: Int)

    fun showMembers(members: ArrayList<ResGroupMember>)

    fun setAppreciationCount(count: Int)

    fun refreshGroupInfo()

    fun showContact(contact: ContactDetail)
}
