/*
 * Defines what the contacts presenter drives: a contact list or an empty state.
 */
package app.search.contacts

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface ContactsView : BaseView {

    fun showContacts(contacts: ArrayList<ContactDetail>)

    fun showEmptyContacts()
}
