/*
 * Rx observer, tied to a base presenter, that shows each emitted contact list through the contact
 * list presenter's view.
 */
package app.chat.contacts

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactListObserver(
    val presenter: ContactListPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        // Only the ArrayList type is checked at runtime, not the element type.
        presenter.view.showContacts(t as ArrayList<ContactDetail>)
    }
}
