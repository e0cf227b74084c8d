/*
 * Contract the members presenter uses to show members, a single contact (possibly null) or an
 * error, and to read the group jid.
 */
package app.selection.member

import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import app.search.BaseView

interface MembersView : BaseView {
  fun showMembers(members: ArrayList<ResGroupMember>)

  fun getGroupJid(): String

  fun showContact(contact: ContactDetail?)

  fun showError()
}
