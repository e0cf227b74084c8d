/*
 * View contract for showing a page of group contacts as a list.
 */
package app.chat.history.adapter

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface ContactsView : BaseView {

    fun showContacts(contacts: ArrayList<ContactDetail>)
}
