/*
 * Declares the callbacks a group info screen offers its presenter, covering member requests,
 * member options and profiles, admin mode, leaving the group and showing a contact. It also has
 * getters for the group's jid and name.
 */
package app.api.model

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember

interface GroupInfoView : BaseView {
    fun onMemberRequestSuccess(member: ResGroupMember)

    fun setAdminMode(enabled: Boolean)

    fun onMemberIqSuccess(member: ResGroupMember)

    fun showMemberOptions(member: ResGroupMember)

    fun showMessage(message: String)

    fun refreshMembers()

    fun getGroupJid(): String

    fun openMemberProfile(member: ResGroupMember)

    fun getGroupName(): String

    fun onGroupLeft()

    fun showMembers(members: ArrayList<ResGroupMember>)

    fun showContact(contact: ContactDetail)
}
