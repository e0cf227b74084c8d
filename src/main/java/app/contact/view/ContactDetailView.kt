/*
 * Screen callbacks for showing a contact's details, an error or an empty state, and for ending the
 * progress indicator.
 */
package app.contact.view

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface ContactDetailView : BaseView {
    fun showContactDetail(contactDetail: ContactDetail)

    fun hideContactProgress()

    fun showError(error: String)

    fun showEmptyState()
}
