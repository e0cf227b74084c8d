/*
 * Screen contract: showContacts takes a loaded list, showContact a single contact.
 */
package app.ui.selectindividual

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface SelectIndividualView : BaseView {

    fun showContacts(contacts: ArrayList<ContactDetail>)

    fun showContact(contactDetail: ContactDetail)
}
