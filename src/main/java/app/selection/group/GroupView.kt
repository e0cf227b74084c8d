/*
 * View contract the group presenter uses to display fetched group contacts.
 */
package app.selection.group

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.search.BaseView

interface GroupView : BaseView {
  fun showContacts(contacts: ArrayList<ContactDetail>)
}
