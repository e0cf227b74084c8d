/*
 * Callbacks through which the contact presenter and its observers show one contact, a list, or a
 * page with a next-page flag.
 */
package app.chat.contacts

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface ContactListView : BaseView {

    fun showContact(contactDetail: ContactDetail)

    fun showContacts(contacts: ArrayList<ContactDetail>)

    fun showContactsPage(contacts: ArrayList<ContactDetail>, showNext: Boolean)

    fun showGroupContactsPage(contacts: ArrayList<ContactDetail>, showNext: Boolean)
}
