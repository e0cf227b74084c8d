/*
 * Exposes the selection and group name, and shows contacts, an error or a group chat.
 */
package contacts

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ResGroupMember

interface GroupContactsView : BaseView {
    val selectedMembers : ArrayList<ResGroupMember>
    fun showContacts(value : ArrayList<ResGroupMember>)
    fun showError()
    fun hasSelection() : Boolean
    val groupName : String
    fun openGroupChat(groupJid: String)
}
