/*
 * View contract that receives a loaded list of contact details to display.
 */
package app.chat.history.adapter

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface ContactsListView : BaseView {

    fun showContacts(contacts: ArrayList<ContactDetail>)
}
